package com.solvenix.dogefut20.gamemodel;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed table of position-change cards. A card's number is its index here, so entries must
 * keep their order.
 */
public class ChangePositionCardDao {

    private static final String[][] cards = new String[][]{
            {"CB", "CDM"}, {"CDM", "CB"},
            {"CDM", "CM"}, {"CM", "CDM"},
            {"CM", "CAM"}, {"CAM", "CM"},
            {"LB", "LWB"}, {"LWB", "LB"},
            {"RB", "RWB"}, {"RWB", "RB"},
            {"LM", "LW"}, {"LW", "LM"},
            {"RM", "RW"}, {"RW", "RM"},
    };

    public static int getCardCount() {
        return cards.length;
    }

    /**
     * first is the position the card changes from, second the one it changes to.
     */
    public static Pair<String, String> getCardByNum(int num) {
        return new Pair<>(cards[num][0], cards[num][1]);
    }

    /**
     * The positions a card in the given position can be changed to.
     */
    public static List<String> getModifiers(String position) {
        List<String> modifiers = new ArrayList<>();
        for (String[] card : cards) {
            if (card[0].equals(position)) {
                modifiers.add(card[1]);
            }
        }
        return modifiers;
    }
}
