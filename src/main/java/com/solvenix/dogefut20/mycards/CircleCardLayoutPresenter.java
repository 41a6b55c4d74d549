/*
 * Presents one player card in a circular card layout and carries out the actions that layout asks
 * for through CircleCardLayoutManager.ActivityInterface. The actions are drawing and naming the
 * card, quick-selling it for coins, marking it favorite, changing its position, listing and
 * delisting it on the market, checking its market price and buying it. It is built either around
 * an InventoryCard the player owns or around a bare Card, and the second form leaves inventoryCard
 * and onCardRemoveRunnable null. The owner turns actions on with the setters before the layout
 * reads the matching is... flags. Market work goes through MarketHelper and MarketEndPointDao and
 * ends in callbacks, which run onCardChangedRunnable so the owner can refresh.
 */
package com.solvenix.dogefut20.mycards;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.cards.PositionChangePresenter;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.ChangePositionCardDao;
import com.solvenix.dogefut20.market.GuessNameHelper;
import com.solvenix.dogefut20.market.MarketCardManager;
import com.solvenix.dogefut20.market.MarketEndPointDao;
import com.solvenix.dogefut20.market.MarketHelper;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.DialogUtils;

import org.jetbrains.annotations.NotNull;

public class CircleCardLayoutPresenter implements CircleCardLayoutManager.ActivityInterface {

    private final MainActivity mainActivity;
    private final InventoryCard inventoryCard;
    private final Card card;
    /**
     * When set, this replaces the computed price in getSellPrice and is the price handed to
     * finalizeSale; it stays null until setMyPrice is called.
     */
    private Integer myPrice;
    /**
     * Each action flag starts false and changes only through its setter; the layout reads it back
     * through the matching is... method.
     */
    private boolean changePositionEnabled = false;
    private boolean favoriteEnabled = false;
    private boolean removeFromMarketEnable = false;
    private boolean putOnSaleEnable = false;
    private boolean checkPriceEnable = false;
    private boolean quickSellEnable = false;
    private boolean sellFromMarketEnable = false;
    private boolean nameToGuess;
    private boolean canBuyItem = false;
    /**
     * Runs after a favorite change, a guessed name, and market put, remove and buy callbacks, and
     * after a successful finalize.
     */
    private final Runnable onCardChangedRunnable;
    /**
     * Runs at the end of sellCard whether or not coins were paid; it is null when the Card-only
     * constructor is used.
     */
    private final Runnable onCardRemoveRunnable;
    private final CardService cardService;

    /**
     * Takes the Card from inventoryCard.card, so card and inventoryCard.card are the same object
     * for every later call.
     */
    public CircleCardLayoutPresenter(MainActivity mainActivity, InventoryCard inventoryCard, Runnable onCardChangedRunnable, Runnable onCardRemoveRunnable) {
        this.mainActivity = mainActivity;
        this.inventoryCard = inventoryCard;
        this.card = inventoryCard.card;
        this.onCardChangedRunnable = onCardChangedRunnable;
        this.onCardRemoveRunnable = onCardRemoveRunnable;
        cardService = mainActivity.getAppManager().getCardService();
    }

    /**
     * Card-only form: sellCard, gotoChangePosition, getFavorite, setFavorite, isOnSale and the
     * market sell paths all read inventoryCard, so they need the other constructor.
     */
    public CircleCardLayoutPresenter(MainActivity mainActivity, Card card, Runnable onCardChangedRunnable) {
        this.mainActivity = mainActivity;
        this.card = card;
        this.inventoryCard = null;
        this.onCardChangedRunnable = onCardChangedRunnable;
        this.onCardRemoveRunnable = null;
        cardService = mainActivity.getAppManager().getCardService();
    }

    public void setChangePositionEnabled(boolean changePositionEnabled) {
        this.changePositionEnabled = changePositionEnabled;
    }

    @Override
    public void initCardLayout(ViewGroup holderView) {
        // Whether the true name is known controls how the name is drawn, and a changed position is
        // passed only for owned cards, null otherwise.
        CardUtils.initCardView(mainActivity, holderView, card, cardService.hasTrueName(this.card.playerId), inventoryCard != null ? inventoryCard.changedPosition : null);
    }


    @Override
    public String getItemName() {
        // The short name depends on whether the player's true name is known, the same check
        // initCardLayout uses.
        return card.getShortName( cardService.hasTrueName(this.card.playerId));
    }

    @Override
    public int getSellPrice() {
        // For example, after setMyPrice(500) this returns 500; without it the price comes from the
        // price DAO for this card.
        return myPrice != null ? myPrice : mainActivity.getAppManager().getPriceDao().getCardPrice(this.card);
    }

    @Override
    public boolean hasMyPrice() {
        return myPrice != null;
    }

    @Override
    public boolean isChangePositionEnabled() {
        return changePositionEnabled;
    }

    @Override
    public boolean gotoChangePosition() {
        // Position change is offered only when at least one modifier exists for the card's current
        // position. Returns true after navigating to PositionChangePresenter, or false after the
        // toast.
        if (ChangePositionCardDao.getModifiers(inventoryCard.card.position).size() > 0) {
            mainActivity.gotoPresenter(new PositionChangePresenter(mainActivity, inventoryCard));
            return true;
        } else {
            Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.pos_cards_cant_modify), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public boolean isFavoriteEnabled() {
        return favoriteEnabled;
    }

    @Override
    public boolean getFavorite() {
        return this.inventoryCard.favorite;
    }

    @Override
    public void setFavorite(boolean checked) {
        // Stores the new favorite state first, then tells the owner so the list reflects it.
        cardService.updateFavorities(this.inventoryCard, checked);
        this.onCardChangedRunnable.run();
    }

    @Override
    public void sellCard() {
        // Coins are paid only while the card is still in the inventory, so a card already removed
        // is not paid for again. The amount comes from cardService.getCardPrice, so myPrice does
        // not change a quick sell.
        if (cardService.cardExistsInInventroy(inventoryCard.inventoryId)) {
            mainActivity.addCoins(cardService.getCardPrice(inventoryCard.card));
            cardService.removeFromInventory(inventoryCard);
        }
        onCardRemoveRunnable.run();
    }

    @Override
    public boolean isOnSale() {
        return inventoryCard.onSale;
    }

    @Override
    public void removeFromMarket(Runnable runnableAfterRemove) {
        // The delisting itself is the long operation built by getRemoveFromMarketLongOp, run from
        // the decision dialog.
        DialogUtils.showDecisionDialogLongOp(mainActivity, "Market", mainActivity.getString(R.string.market_remove_card), getRemoveFromMarketLongOp(runnableAfterRemove));
    }


    @Override
    public void putOnSale(Runnable onFinishPutOnMarket) {
        // Cards rated 90 or more cannot be listed; for example, overall 89 opens the price dialog
        // and overall 90 shows the info dialog.
        if (card.overall >= 90) {
            DialogUtils.showDialogInfo(mainActivity, "Market", mainActivity.getString(R.string.cant_put_good_cards));
        } else {
            showPutOnSaleDialog(onFinishPutOnMarket);
        }
    }

    private void showPutOnSaleDialog(Runnable onFinishPutOnMarket) {
        MarketHelper marketHelper = new MarketHelper(mainActivity);
        // The price dialog works on a CardInfo built from the owned card, so this needs the
        // inventory form of the presenter.
        CardInfo cardInfo = new CardInfo(inventoryCard);
        Log.i("smok", "showPutOnSaleDialog");
        // The dialog result is not inspected; both runnables run, the caller's first, then the
        // change notice.
        marketHelper.showPriceDialog(cardInfo, result -> {
            onFinishPutOnMarket.run();
            onCardChangedRunnable.run();
        });
    }

    /**
     * The dialog is told the operation succeeded with no message whatever removeFromSale returns,
     * then the caller's runnable and the change notice run in that order.
     */
    private DialogUtils.AsyncLongOpTask getRemoveFromMarketLongOp(Runnable onFinishTask) {
        return new DialogUtils.AsyncLongOpTask() {
            public void startAsyncLongTask(DialogUtils.AsyncLongOpOnFinish onFinish) {
                MarketHelper marketHelper = new MarketHelper(mainActivity);
                marketHelper.removeFromSale(inventoryCard, result -> {
                                    onFinish.onFinish(true, null);
                                    onFinishTask.run();
                                    onCardChangedRunnable.run();
                                });

            }
        };
    }

    @Override
    public void checkPriceOnMarket() {
        // The same 90-overall limit as putOnSale blocks price checks and buying for top cards.
        if (card.overall >= 90) {
            DialogUtils.showDialogInfo(mainActivity, "Market", mainActivity.getString(R.string.cant_buy_good_cards));
        } else {
            // canBuyItem is passed on, so whether a buy is allowed from this dialog is set by the
            // owner through setCanBuyItem.
            DialogUtils.showMarketCheckPriceDialog(mainActivity, "Market", mainActivity.getString(R.string.market_check_price), mainActivity.getString(R.string.market_buy_card), getCheckAndBuyAsyncTask(), canBuyItem);
        }
    }


    /**
     * The task has two halves, a price lookup by card id and a buy at a chosen price, both
     * reporting back to the dialog through callbacks.
     */
    private DialogUtils.CheckAndBuyAsyncTask getCheckAndBuyAsyncTask() {
        return new DialogUtils.CheckAndBuyAsyncTask() {
            @Override
            public void startAsyncCheckPriceTask(final DialogUtils.AsyncCheckPriceFinishCallback onFinish) {
                MarketEndPointDao marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
                marketEndPointDao.getBestPrice(card.id, new MarketEndPointDao.OnPostBestPriceExecuteListener() {
                    @Override
                    public void onPostExecute(Integer bestPrice, boolean error) {
                        // An error clears the price so the text becomes the request error. A null
                        // price without an error shows the request-error notice as well as the
                        // same text. A price of 0 gives the no-offers text.
                        if (error) {
                            bestPrice = null;
                        } else if(bestPrice == null){
                            MarketHelper.showRequestError(mainActivity);
                        }
                        onFinish.onFinish(bestPrice, getPriceText(mainActivity, bestPrice));
                    }
                });
            }

            @Override
            public void startAsyncBuyTask(int price, final DialogUtils.AsyncLongOpOnFinish asyncLongOpOnFinish) {
                // The buy result is mapped to the dialog's success flag, with "OK" or "NO OK" as
                // the message.
                buy(price, (success) -> asyncLongOpOnFinish.onFinish(success, success ? "OK" : "NO OK"));
            }
        };
    }

    public void buy(int price, MarketHelper.OnBuyCardCallback onBuyCardCallback) {

        // Coins are checked before the market is contacted. When the price is too high, the
        // toast shows and onBuyCardCallback is told the buy did not happen.
        if (price > mainActivity.getStateService().getCoins()) {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
            onBuyCardCallback.onBuy(false);
        } else {
            Log.i("smok", "Start buying");
            // The card manager is handed to buyCard, which carries out the purchase.
            MarketCardManager marketCardManager = new MarketCardManager(mainActivity);

            MarketHelper marketHelper = new MarketHelper(mainActivity);
            // The caller's callback gets the result first, then onCardChangedRunnable runs whether
            // or not the card was bought.
            marketHelper.buyCard(card, price, marketCardManager, bought -> { onBuyCardCallback.onBuy(bought); onCardChangedRunnable.run(); });
        }
    }

    @NotNull
    public static String getPriceText(Activity activity, Integer bestPrice) {
        String priceText;
        if (bestPrice != null) {
            priceText = (bestPrice.intValue() > 0) ? activity.getString(R.string.price_value, ActivityUtils.formatCurrency(bestPrice)) : activity.getString(R.string.no_offers);
        } else {
            priceText = activity.getString(R.string.request_error);
        }

        return priceText;
    }

    public void setFavoriteEnabled(boolean favoriteEnabled) {
        this.favoriteEnabled = favoriteEnabled;
    }

    /**
     * The int is boxed into myPrice, so once set it cannot be cleared back to null through this
     * setter.
     */
    public void setMyPrice(int myPrice) {
        this.myPrice = myPrice;
    }

    public void setRemoveFromMarketEnable(boolean removeFromMarketEnable) {
        this.removeFromMarketEnable = removeFromMarketEnable;
    }

    @Override
    public boolean isRemoveFromMarketEnable() {
        return removeFromMarketEnable;
    }


    @Override
    public boolean isPutOnSaleEnable() {
        return this.putOnSaleEnable;
    }

    public void setPutOnSaleEnable(boolean putOnSaleEnable) {
        this.putOnSaleEnable = putOnSaleEnable;
    }

    @Override
    public boolean isCheckPriceEnable() {
        return checkPriceEnable;
    }

    public void setCheckPriceEnable(boolean checkPriceEnable) {
        this.checkPriceEnable = checkPriceEnable;
    }

    @Override
    public boolean isQuickSellEnable() {
        return quickSellEnable;
    }

    public void setQuickSellEnable(boolean quickSellEnable) {
        this.quickSellEnable = quickSellEnable;
    }

    @Override
    public boolean isSellFromMarketEnable() {
        return sellFromMarketEnable;
    }
    @Override
    public void finalizeMarketSell(MarketHelper.OnFinalizeBuyCallback callback) {

        MarketHelper marketHelper = new MarketHelper(mainActivity);
        // myPrice is passed as it stands, which is null if setMyPrice was never called.
        marketHelper.finalizeSale(inventoryCard, myPrice, new MarketHelper.OnFinalizeBuyCallback() {
            @Override
            public void onFinalizeBuy(boolean success) {
                callback.onFinalizeBuy(success);
                // Unlike the put and remove paths, a failed finalize does not trigger a refresh.
                if (success) {
                    onCardChangedRunnable.run();
                }
            }
        });
    }

    @Override
    public GuessNameHelper getGuessNameHelper() {
        // A fresh helper is built on every call for the current card.
        return new GuessNameHelper(mainActivity, card);
    }

    public void setCanBuyItem(boolean canBuyItem) {
        this.canBuyItem = canBuyItem;
    }

    public void setSellFromMarketEnable(boolean sellFromMarketEnable) {
        this.sellFromMarketEnable = sellFromMarketEnable;
    }

    @Override
    public void onNameGuessed() {
        this.onCardChangedRunnable.run();
    }

    @Override
    public boolean isNameToGuess() {
        return nameToGuess;
    }

    @Override
    public boolean isFavorite() {
        // Unlike getFavorite, this checks for a Card-only presenter and returns false there.
        return inventoryCard != null ? inventoryCard.favorite : false;
    }

    public void setNameToGuess(boolean nameToGuess) {
        this.nameToGuess = nameToGuess;
    }
}
