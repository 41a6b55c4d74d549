/*
 * Orders inventory cards by handing each entry's wrapped card to a CardComparator that is built
 * once from the given grid sort setting.
 */
package com.solvenix.dogefut20.app;

import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.mycards.GridSort;
import com.solvenix.dogefut20.mycards.GridSortType;

import java.util.Comparator;

public class InventoryCardComparator implements Comparator<InventoryCard> {

    private final CardComparator cardComparator;
    private final GridSort gridSort;

    public InventoryCardComparator() {
        // With no argument, the order uses the OVR sort type, with false passed as GridSort's
        // second argument.
        this(new GridSort(GridSortType.OVR, false));
    }

    public InventoryCardComparator(GridSort gridSort) {
        this.gridSort = gridSort;
        this.cardComparator = new CardComparator(gridSort);
    }

    @Override
    public int compare(InventoryCard inventoryCard, InventoryCard inventoryCard2) {
        return cardComparator.compare(inventoryCard.card, inventoryCard2.card);
    }
}
