package com.solvenix.dogefut20.gamemodel;

/**
 * A card that moves a player from positionFrom to positionTo. id is its index in
 * ChangePositionCardDao.
 */
public class PositionChangeCard {
    public int id;
    public String positionFrom;
    public String positionTo;
}
