package com.solvenix.dogefut20.gamemodel;

/**
 * A card as placed in a squad builder slot. A card id of -1 stands for the career card, and an
 * inventory id of -1 for a card that cannot be taken out of the squad.
 */
public interface SBCard {

    int getCardId();

    int getInventoryId();

    int getPlayerId();

    int getNationId();

    int getLeagueId();

    int getClubId();

    int getOverall();

    String getPosition();

    String getPlayerName();

    CardType getCardType();

    String getClubCode();

    String getLeagueCode();
}
