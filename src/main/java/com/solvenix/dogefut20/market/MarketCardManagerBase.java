package com.solvenix.dogefut20.market;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;

/**
 * Fits the generic purchase of MarketHelper.buyCard to one kind of item: the id the market knows
 * it by, the coins charged and how the bought item enters the inventory.
 */
public abstract class MarketCardManagerBase<T> {
    protected final MainActivity mainActivity;
    protected final CardService cardService;

    public MarketCardManagerBase(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.cardService = mainActivity.getAppManager().getCardService();
    }

    /**
     * Card ids and club ids share one id space on the market.
     */
    public abstract int getId(T item);

    /**
     * The buyer pays the price the market settled the deal at, which may be below the price
     * offered.
     */
    public int getPrice(Integer transactionPrice, T item) {
        return transactionPrice;
    }

    public abstract void addToInventory(T item);
}
