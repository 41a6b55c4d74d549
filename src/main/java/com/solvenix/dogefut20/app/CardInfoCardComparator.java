/*
 * Orders CardInfo entries so that player-card entries are compared by CardComparator and any entry
 * without a card sorts after them.
 */
package com.solvenix.dogefut20.app;

import com.solvenix.dogefut20.cards.CardInfo;

import java.util.Comparator;

public class CardInfoCardComparator implements Comparator<CardInfo> {

    private CardComparator cardComparator = new CardComparator();

    public int compare(CardInfo o1, CardInfo o2) {
        if (!o1.isCard()) {
            return 1;
        }
        if (!o2.isCard()) {
            return -1;
        }
        return cardComparator.compare(o1.card, o2.card);
    }
}
