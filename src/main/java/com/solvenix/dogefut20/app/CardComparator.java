/*
 * Orders cards for the card grid. Cards are compared first by the GridSort field, then by the
 * price multiplier of their card type, then by type ordinal, then by id. Each tie-breaker is
 * negated, which reverses CardService.compareInts' order. The sort field and direction are fixed
 * when the comparator is built.
 */
package com.solvenix.dogefut20.app;

import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.PriceDao;
import com.solvenix.dogefut20.mycards.GridSort;
import com.solvenix.dogefut20.mycards.GridSortType;

import java.util.Comparator;

public class CardComparator implements Comparator<Card> {

    private final GridSort gridSort;

    /**
     * By default it sorts on overall with ascending set to false.
     */
    public CardComparator() {
        this(new GridSort(GridSortType.OVR, false));
    }

    public CardComparator(GridSort gridSort) {
        this.gridSort = gridSort;
    }

    @Override
    public int compare(Card c1, Card c2) {
        int sortResult = compareUsingGridSort(c1, c2);

        if (sortResult == 0) {
            sortResult = -CardService.compareInts(PriceDao.getCardTypeMultiplier(c1.cardType),
                    PriceDao.getCardTypeMultiplier(c2.cardType));


            if (sortResult == 0) {
                sortResult = -CardService.compareInts(c1.cardType.ordinal(), c2.cardType.ordinal());
                if (sortResult == 0) {
                    // Cards with distinct ids never compare equal, so the order is fully
                    // determined.
                    sortResult = -CardService.compareInts(c1.id, c2.id);
                }
            }
        }

        return sortResult;
    }


    private int compareUsingGridSort(Card c1, Card c2) {
        // Ascending keeps the compareInts order; otherwise the result is multiplied by -1.
        int direction = gridSort.ascending ? 1 : -1;
        return direction * CardService.compareInts(getCompValue(c1), getCompValue(c2));
    }

    /**
     * Goalkeepers count as 0 for all six outfield stats. In a descending PAC sort, for example, a
     * goalkeeper falls below any outfield card with positive pace.
     */
    private int getCompValue(Card c) {
        switch (gridSort.gridSortType) {
            case OVR:
                return c.overall;
            case PAC:
                return c.isGoalkeeper() ? 0 : c.getPac();
            case SHO:
                return c.isGoalkeeper() ? 0 : c.getSho();
            case PAS:
                return c.isGoalkeeper() ? 0 : c.getPas();
            case DRI:
                return c.isGoalkeeper() ? 0 : c.getDri();
            case DEF:
                return c.isGoalkeeper() ? 0 : c.getDef();
            case PHY:
                return c.isGoalkeeper() ? 0 : c.getPhy();
            default:
                throw new RuntimeException("Unknown sort: " + gridSort);
        }
    }
}
