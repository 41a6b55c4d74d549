/*
 * A drawn card pack: its cards, price and best flag, with helpers for its first card and for
 * duplicates.
 */
package com.solvenix.dogefut20.draw;

import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.gamemodel.Card;

import java.util.List;

public class PackInfo {
    public List<CardInfo> cards;
    public int price;
    public boolean isBest;

    public Card getBestCard() {
        // Returns the first card in the list; an empty list throws.
        return cards.get(0).card;
    }

    public boolean hasDups() {
        for(CardInfo cardInfo : cards) {
            // Any card not marked new counts as a duplicate.
            if (!cardInfo.isNew) {
                return true;
            }
        }
        return false;
    }
}
