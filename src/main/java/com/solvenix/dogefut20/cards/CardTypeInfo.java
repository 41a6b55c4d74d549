/*
 * Holds, for one card type, how many cards the player has and how many exist; callers fill in both
 * counts.
 */
package com.solvenix.dogefut20.cards;

import com.solvenix.dogefut20.gamemodel.CardType;

public class CardTypeInfo {
    public int have;
    public int all;
    public CardType cardType;

    public CardTypeInfo(CardType cardType) {
        this.cardType = cardType;
    }
}
