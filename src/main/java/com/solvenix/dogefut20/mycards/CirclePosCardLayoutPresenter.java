/*
 * Presents a position-change item from the inventory in the circular card layout. Quick sell is
 * the only live action, paying the fixed CardInfo.POS_CHANGE_PRICE when the item is removed.
 * Market, favorite and position hooks return fixed false or do nothing.
 */
package com.solvenix.dogefut20.mycards;

import android.view.ViewGroup;

import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.market.MarketHelper;

public class CirclePosCardLayoutPresenter implements CircleCardLayoutManager.ActivityInterface {

    private final MainActivity mainActivity;
    private final InventoryItem inventoryItem;
    private final Runnable onCardChangedRunnable;
    private final Runnable onCardRemoveRunnable;
    /**
     * Used only by sellCard to remove the item from the inventory.
     */
    private final CardService cardService;

    public CirclePosCardLayoutPresenter(MainActivity mainActivity, InventoryItem inventoryItem, Runnable onCardChangedRunnable, Runnable onCardRemoveRunnable) {
        this.mainActivity = mainActivity;
        this.inventoryItem = inventoryItem;
        this.onCardChangedRunnable = onCardChangedRunnable;
        this.onCardRemoveRunnable = onCardRemoveRunnable;
        cardService = mainActivity.getAppManager().getCardService();
    }

    @Override
    public boolean isChangePositionEnabled() {
        return false;
    }

    @Override
    public boolean gotoChangePosition() {
        return false;
    }

    @Override
    public boolean isFavoriteEnabled() {
        return false;
    }

    @Override
    public boolean isQuickSellEnable() {
        // Quick sell is always on, since selling is the only action this item supports.
        return true;
    }

    @Override
    public boolean getFavorite() {
        return false;
    }

    @Override
    public void setFavorite(boolean checked) {
    }

    @Override
    public void initCardLayout(ViewGroup holderView) {
        // The item is drawn from its position-change card rather than from a player card.
        CardUtils.createAndAddPosView(mainActivity, holderView, inventoryItem.positionChangeCard);
    }


    @Override
    public String getItemName() {
        return "Position change";
    }

    @Override
    public int getSellPrice() {
        // Every position-change item sells for the same fixed price, and no custom price applies.
        return CardInfo.POS_CHANGE_PRICE;
    }

    @Override
    public boolean hasMyPrice() {
        return false;
    }

    @Override
    public void sellCard() {
        // Coins are credited only when the removal succeeds, and onCardRemoveRunnable runs in both
        // cases.
        boolean ok = cardService.removeInventoryItem(this.inventoryItem);
        if (ok) {
            mainActivity.addCoins(getSellPrice());
        }
        onCardRemoveRunnable.run();
    }

    @Override
    public boolean isOnSale() {
        return false;
    }

    @Override
    public boolean isRemoveFromMarketEnable() {
        return false;
    }

    @Override
    public void removeFromMarket(Runnable runnableAfterRemove) {

    }

    @Override
    public boolean isPutOnSaleEnable() {
        return false;
    }

    @Override
    public void putOnSale(Runnable runnableAfterPutOnSale) {

    }

    @Override
    public boolean isCheckPriceEnable() {
        return false;
    }

    @Override
    public void checkPriceOnMarket() {
    }

    @Override
    public boolean isSellFromMarketEnable() {
        return false;
    }

    @Override
    public void finalizeMarketSell(MarketHelper.OnFinalizeBuyCallback callback) {
    }

}
