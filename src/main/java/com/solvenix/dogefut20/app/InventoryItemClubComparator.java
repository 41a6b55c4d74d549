/*
 * Orders inventory items by their club alone, passing each pair's club fields to one
 * ClubComparator created with this comparator.
 */
package com.solvenix.dogefut20.app;

import com.solvenix.dogefut20.cards.InventoryItem;

import java.util.Comparator;

public class InventoryItemClubComparator implements Comparator<InventoryItem> {

    private ClubComparator clubComparator;

    public InventoryItemClubComparator() {
        this.clubComparator = new ClubComparator();
    }

    @Override
    public int compare(InventoryItem inventoryItem, InventoryItem item2) {
        return clubComparator.compare(inventoryItem.club, item2.club);
    }
}
