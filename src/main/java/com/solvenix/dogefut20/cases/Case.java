/*
 * Holds the configuration of one purchasable pack-like item: display fields, price, opening style
 * (CaseType plus PackSubType), per-category guarantee and chance counts, and optional nation,
 * league and rank filters. The price is stored offset by a fixed seed. setAntiHackPrice subtracts
 * the seed and the getters add it back. Once a promo price is set, getPrice returns it instead.
 */
package com.solvenix.dogefut20.cases;

import com.solvenix.dogefut20.gamemodel.AbstractBean;

public class Case extends AbstractBean {

    /**
     * Opening style; each isX method is a plain equality check on caseType, so a null caseType
     * makes every one of them false.
     */
    public enum CaseType {
        PACK,
        SCRATCH,
        CASE,
        LLAMA,
        WHEEL,
        PLAYER_PICK
    }

    public boolean hidden;
    public String name;
    public String textColor;
    private int price;
    public int playerCount;
    public int goldChance;
    public int goldGuarantee;
    public int silverChance;
    public int silverGuarantee;
    public int bronzeChance;
    public int bronzeGuarantee;
    public int redGuarantee;
    public int greenGuarantee;
    public int totyGuarantee;
    public int totksGuarantee;
    public int screamGuarantee;
    public int motmGuarantee;
    public int otwGuarantee;
    public int totwGuarantee;
    public int chlGuarantee;
    public int defenderGuarantee;
    public int midfielderGuarantee;
    public int forwardGuarantee;
    public int goalkeeperGuarantee;
    public int ratingsRefreshGuarantee;
    public int legendGuarantee;
    public int undroppableGuarantee;
    public int birGuarantee;
    public int driGuarantee;
    public int pacGuarantee;
    public int phyGuarantee;
    public int shoGuarantee;
    public int ptgGuarantee;
    public int futmasGuarantee;
    public int optimusGuarantee;

    public int tots92Guarantee;
    public int totw84Guarantee;
    public int oldTotwGuarantee;
    public int totgsChance;
    public int specialGuarantee;
    public int lastTotwGuarantee;
    /**
     * rankGuarantee, nationId and leagueId are boxed, so each can be null as well as hold a
     * number.
     */
    public Integer rankGuarantee;

    public Integer nationId;
    public Integer leagueId;
    public CaseType caseType;

    public int minOverallPlayerPick;
    public int maxOverallPlayerPick;

    public int summerTransfer;

    public int totsGuarantee;
    public int totyChance;
    public int totsChance;
    public int otwChance;
    public int totwChance;
    public int screamChance;
    public int motmChance;
    public int swapChance;
    public int legendChance;
    public int futmasChance;
    public int futureChance;

    public PackSubType packSubType;

    public String fileName;

    /**
     * Offset for the stored price: setAntiHackPrice(500) stores 500 - 1111 = -611, and getPrice
     * returns -611 + 1111 = 500.
     */
    private final int ANTI_HACK_SEED = 1111;


    public boolean isScratch() {
        return caseType == CaseType.SCRATCH;
    }

    public boolean isCase() {
        return caseType == CaseType.CASE;
    }

    public boolean isLlama() {
        return caseType == CaseType.LLAMA;
    }

    public boolean isWheel() {
        return caseType == CaseType.WHEEL;
    }

    public boolean isPlayerPick() {
        return caseType == CaseType.PLAYER_PICK;
    }

    public void setAntiHackPrice(int price) {
        this.price = price - ANTI_HACK_SEED;
    }

    private boolean hasPromo;
    private int promoPrice;

    /**
     * Nothing in this class resets hasPromo, so once this is called getPrice returns promoPrice
     * from then on, even when it is 0.
     */
    public void setPromoPrice(int promoPrice) {
        hasPromo = true;
        this.promoPrice = promoPrice;
    }

    public int getPrice() {
        return hasPromo ? promoPrice : (price + ANTI_HACK_SEED);
    }

    public int getPriceNoPromo() {
        return price + ANTI_HACK_SEED;
    }

    /**
     * Stores the value without the offset, so getPrice and getPriceNoPromo return it plus 1111.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isPack() {
        return caseType == CaseType.PACK;
    }

    /**
     * True when the inherited code contains a plus sign anywhere in it.
     */
    public boolean isPlusPack() {
        return this.code.contains("+");
    }


    /**
     * A playerCount of 0 means unset and yields 9; any other value, negatives included, is
     * returned unchanged.
     */
    public int getPlayersCount() {
        return this.playerCount == 0 ? 9 : this.playerCount;
    }
}
