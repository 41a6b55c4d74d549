/*
 * Holds the twelve values of one squad builder card. The constructor sets every field in one call,
 * and with no setters each getter returns the value it was built with.
 */
package com.solvenix.dogefut20.gamemodel;

/**
 * Holds the values it is built with.
 */
public class SBCardImpl implements SBCard {

    /**
     * -1 here is passed through unchanged and keeps the career-card meaning SBCard gives it.
     */
    private int cardId;
    private int inventoryId;
    private int playerId;
    private int nationId;
    private int leagueId;
    private int overall;
    private String position;
    private int clubId;
    private String playerName;
    private CardType cardType;
    private String clubCode;
    private String leagueCode;

    /**
     * Arguments are positional and their order differs from the getter order in SBCard: overall
     * and position come before clubId, and clubCode and leagueCode come last. Callers must pass
     * values in exactly this order, since several neighbours share a type and a swap would still
     * compile.
     */
    public SBCardImpl(int cardId, int inventoryId, int playerId, int nationId, int leagueId, int overall,
                      String position, int clubId, String playerName, CardType cardType, String clubCode,
                      String leagueCode) {
        this.cardId = cardId;
        this.inventoryId = inventoryId;
        this.playerId = playerId;
        this.nationId = nationId;
        this.leagueId = leagueId;
        this.overall = overall;
        this.position = position;
        this.clubId = clubId;
        this.playerName = playerName;
        this.cardType = cardType;
        this.clubCode = clubCode;
        this.leagueCode = leagueCode;
    }

    @Override
    public int getCardId() {
        return cardId;
    }

    @Override
    public int getInventoryId() {
        return inventoryId;
    }

    @Override
    public int getPlayerId() {
        return playerId;
    }

    @Override
    public int getNationId() {
        return nationId;
    }

    @Override
    public int getLeagueId() {
        return leagueId;
    }

    @Override
    public int getClubId() {
        return clubId;
    }

    @Override
    public int getOverall() {
        return overall;
    }

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    @Override
    public CardType getCardType() {
        return cardType;
    }

    @Override
    public String getClubCode() {
        return clubCode;
    }

    @Override
    public String getLeagueCode() {
        return leagueCode;
    }
}
