/*
 * Orders clubs by rarity through CardService.compareInts, and clubs of equal rarity by the natural
 * string order of their shortName.
 */
package com.solvenix.dogefut20.app;

import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Club;

import java.util.Comparator;

public class ClubComparator implements Comparator<Club> {

    @Override
    public int compare(Club club1, Club club2) {
        int rarityResult = CardService.compareInts(club1.rarity, club2.rarity);
        if(rarityResult==0) {
            rarityResult = club1.shortName.compareTo(club2.shortName);
        }
        return rarityResult;
    }
}
