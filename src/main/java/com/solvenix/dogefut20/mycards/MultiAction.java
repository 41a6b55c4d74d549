/*
 * Defines the per-card action that InventoryMultiAction runs, plus a progress hook.
 */
package com.solvenix.dogefut20.mycards;

import com.solvenix.dogefut20.cards.InventoryCard;

public interface MultiAction {

    void doActionForItem(InventoryCard inventoryCard);

    void onProgressUpdate();
}
