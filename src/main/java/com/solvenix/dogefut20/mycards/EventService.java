/*
 * Receives notices that a pack was opened or an inventory card sold; every body here, constructor
 * included, is empty.
 */
package com.solvenix.dogefut20.mycards;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.InventoryCard;

public class EventService {

    public EventService(MainActivity mainActivity) {
    }

    public void packOpened(InventoryCard inventoryCard) {
    }

    public void itemSold(InventoryCard inventoryCard) {
    }
}
