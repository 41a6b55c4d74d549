/*
 * Orders CardInfo entries only by their club field, handing both clubs straight to ClubComparator.
 */
package com.solvenix.dogefut20.app;

import com.solvenix.dogefut20.cards.CardInfo;

import java.util.Comparator;

public class CardInfoClubComparator implements Comparator<CardInfo> {

    private ClubComparator clubComparator = new ClubComparator();

    public int compare(CardInfo o1, CardInfo o2) {
        return clubComparator.compare(o1.club, o2.club);
    }
}
