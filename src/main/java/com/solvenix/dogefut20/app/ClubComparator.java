package com.solvenix.dogefut20.app;

import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Club;

import java.util.Comparator;

/**
 * Orders clubs by rarity via CardService.compareInts; clubs with equal rarity fall back to
 * String.compareTo on shortName, which is case-sensitive.
 */
public class ClubComparator implements Comparator<Club> {

    @Override
    public int compare(Club card1, Club card2) {
        int rarityResult = CardService.compareInts(card1.rarity, card2.rarity);
        if(rarityResult==0) {
            rarityResult = card1.shortName.compareTo(card2.shortName);
        }
        return rarityResult;
    }
}
