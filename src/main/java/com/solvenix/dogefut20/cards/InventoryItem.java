package com.solvenix.dogefut20.cards;

import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.PositionChangeCard;

/**
 * An owned item other than a player card: a club badge or a position-change card, so exactly one
 * of club and positionChangeCard is set. inventoryItemId 0 means no inventory entry; as text it is
 * the market listing key of a badge.
 */
public class InventoryItem {
    public int inventoryItemId;
    public Club club;
    public PositionChangeCard positionChangeCard;
    public boolean onSale;
}
