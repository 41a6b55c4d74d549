package com.solvenix.dogefut20.gamemodel;

/**
 * A club badge. Its code is the short label shown when there is no badge png; ClubDao finds clubs
 * by id.
 */
public class Club extends AbstractBean {

    /**
     * Indexed by rarity: 0 gold rare, 1 gold non-rare, 2 silver rare, 3 silver non-rare, 4 bronze
     * rare, 5 bronze non-rare, the same order as the club lists in DrawCardService.
     */
    private static final CardType[] RARITY_CARD_TYPES = new CardType[]{
            CardType.RARE_GOLD, CardType.NONRARE_GOLD,
            CardType.RARE_SILVER, CardType.NONRARE_SILVER,
            CardType.RARE_BRONZE, CardType.NONRARE_BRONZE};

    private static final int[] RARITY_PRICES = new int[]{5000, 2500, 1000, 600, 300, 150};

    public int id;
    public int leagueId;
    public int rarity;
    public String shortName;
    public boolean png;

    /**
     * A rarity outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    public CardType getCardType() {
        return RARITY_CARD_TYPES[rarity];
    }

    public int getSBCardResourceId() {
        return getCardType().getSBCardResourceId();
    }

    public int getBigCardResourceId() {
        return getCardType().getCardResourceId();
    }

    /**
     * The flag shown on a club card is the one of the club's league.
     */
    public int getLeagueNationId(LeagueDao leagueDao) {
        return leagueDao.findById(leagueId).flagId;
    }

    /**
     * Quick-sell value of a badge, by rarity.
     */
    public static int getClubPrice(Club club) {
        return RARITY_PRICES[club.rarity];
    }
}
