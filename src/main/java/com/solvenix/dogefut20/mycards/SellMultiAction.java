package com.solvenix.dogefut20.mycards;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;

/**
 * Quick-sells the selected cards one by one, as CircleCardLayoutPresenter.sellCard does for one
 * card. The coin counter is refreshed only on progress updates.
 */
public class SellMultiAction implements MultiAction {

    private MainActivity mainActivity;
    private CardService cardService;

    public SellMultiAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.cardService = mainActivity.getAppManager().getCardService();
    }

    @Override
    public void doActionForItem(InventoryCard inventoryCard) {
        if (cardService.cardExistsInInventroy(inventoryCard.inventoryId)) {
            mainActivity.addCoinsWithoutShowing(cardService.getCardPrice(inventoryCard.card));
            cardService.removeFromInventory(inventoryCard);
        }
    }

    @Override
    public void onProgressUpdate() {
        mainActivity.updateCoinsMenuItem();
    }
}
