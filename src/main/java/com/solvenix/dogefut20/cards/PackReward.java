/*
 * Lists pack reward kinds, from overall thresholds through gold, silver, club and pick variants,
 * each paired with a fixed string code that getPackCode returns.
 */
package com.solvenix.dogefut20.cards;

public enum PackReward {
    PLUS_90("90+"),
    PLUS_89("89+"),
    PLUS_88("88+"),
    PLUS_87("87+"),
    PLUS_86("86+"),
    PLUS_85("85+"),
    PLUS_84("84+"),
    PLUS_83("83+"),
    PLUS_82("82+"),
    PLUS_81("81+"),
    PLUS_80("80+"),
    ALLGOLD("allgold"),
    SILVER("silver"),
    GOLD("gold"),
    CLUB("club"),
    PICK("pick"),
    PICK_2("pick2"),
    PICK_3("pick3"),
    PICK_4("pick4"),
    PICK_5("pick5"),
    PICK_6("pick6"),
    CHANGE_POS("pos_pack_code"),
    PICK_CODE("pick_code");

    /**
     * Set once by the constructor for each constant and never changed afterwards.
     */
    private String packCode;

    PackReward(String packCode) {
        this.packCode = packCode;
    }

    public String getPackCode() {
        return packCode;
    }
}
