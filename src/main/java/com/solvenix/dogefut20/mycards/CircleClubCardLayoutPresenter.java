/*
 * Presents a club badge in the same circular card layout and answers
 * CircleCardLayoutManager.ActivityInterface for it. It works like the player-card presenter, with
 * these differences: favorite and position change are fixed off, no overall limit applies, and the
 * price comes from Club.getClubPrice unless myPrice is set. Club-specific MarketHelper calls
 * handle listing, delisting and finalizing, and buying goes through MarketBadgesManager. It is
 * built around an owned InventoryItem or a bare Club, and only the first form supplies the
 * inventory item and removal runnable that selling and market listing read.
 */
package com.solvenix.dogefut20.mycards;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.market.MarketBadgesManager;
import com.solvenix.dogefut20.market.MarketEndPointDao;
import com.solvenix.dogefut20.market.MarketHelper;
import com.solvenix.dogefut20.utils.DialogUtils;

public class CircleClubCardLayoutPresenter implements CircleCardLayoutManager.ActivityInterface {

    private final MainActivity mainActivity;
    private final InventoryItem inventoryItem;
    private final Club club;
    /**
     * When set, this overrides Club.getClubPrice in getSellPrice and is the price sent to
     * finalizeClubSale.
     */
    private Integer myPrice;
    /**
     * Each action flag starts false and changes only through its setter.
     */
    private boolean removeFromMarketEnable = false;
    private boolean putOnSaleEnable = false;
    private boolean checkPriceEnable = false;
    private boolean quickSellEnable = false;
    private boolean sellFromMarketEnable = false;
    private boolean canBuyItem = false;
    private final Runnable onCardChangedRunnable;
    private final Runnable onCardRemoveRunnable;
    private final CardService cardService;

    public CircleClubCardLayoutPresenter(MainActivity mainActivity, InventoryItem inventoryItem, Runnable onCardChangedRunnable, Runnable onCardRemoveRunnable) {
        this.mainActivity = mainActivity;
        this.inventoryItem = inventoryItem;
        // The club is taken from the inventory item, so both refer to the same Club.
        this.club = inventoryItem.club;
        this.onCardChangedRunnable = onCardChangedRunnable;
        this.onCardRemoveRunnable = onCardRemoveRunnable;
        cardService = mainActivity.getAppManager().getCardService();
    }

    /**
     * Club-only form: inventoryItem and onCardRemoveRunnable are null, so selling, isOnSale and
     * the market sell paths need the other constructor.
     */
    public CircleClubCardLayoutPresenter(MainActivity mainActivity, Club club, Runnable onCardChangedRunnable) {
        this.mainActivity = mainActivity;
        this.inventoryItem = null;
        this.club = club;
        this.onCardChangedRunnable = onCardChangedRunnable;
        this.onCardRemoveRunnable = null;
        cardService = mainActivity.getAppManager().getCardService();
    }

    /**
     * Clubs have no position, favorite or name-guess actions, so these answers are fixed and
     * setFavorite does nothing.
     */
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
    public boolean getFavorite() {
        return false;
    }

    @Override
    public void setFavorite(boolean checked) {
    }

    @Override
    public void initCardLayout(ViewGroup holderView) {
        // The league DAO is passed along with the club for drawing the badge.
        CardUtils.initClubView(mainActivity, holderView, club, mainActivity.getAppManager().getLeagueDao());
    }


    @Override
    public String getItemName() {
        return club.shortName;
    }

    @Override
    public int getSellPrice() {
        // For example, setMyPrice(300) makes this 300; setMyPrice(null) falls back to the club's
        // computed price.
        return myPrice != null ? myPrice : Club.getClubPrice(club);
    }

    @Override
    public boolean hasMyPrice() {
        return myPrice != null;
    }

    @Override
    public void sellCard() {
        // Coins are paid only when the item was actually removed. The amount is getSellPrice, so a
        // set myPrice is what the player receives. onCardRemoveRunnable runs either way.
        boolean ok = cardService.removeInventoryItem(this.inventoryItem);
        if (ok) {
            mainActivity.addCoins(getSellPrice());
        }
        onCardRemoveRunnable.run();
    }

    @Override
    public boolean isOnSale() {
        return inventoryItem.onSale;
    }

    @Override
    public void removeFromMarket(Runnable runnableAfterRemove) {
        DialogUtils.showDecisionDialogLongOp(mainActivity, "Market", mainActivity.getString(R.string.remove_from_market), getRemoveFromMarketLongOp(runnableAfterRemove));
    }


    @Override
    public void putOnSale(Runnable onFinishPutOnMarket) {
        showPutOnSaleDialog(onFinishPutOnMarket);
    }

    private void showPutOnSaleDialog(Runnable onFinishPutOnMarket) {
        MarketHelper marketHelper = new MarketHelper(mainActivity);
        // CardInfo is filled field by field, with the club read back from the inventory item so
        // both describe the same badge.
        CardInfo cardInfo = new CardInfo();
        cardInfo.inventoryItem = this.inventoryItem;
        cardInfo.club = cardInfo.inventoryItem.club;
        // The dialog result is ignored; the caller's runnable runs, then the change notice.
        marketHelper.showPriceDialog(cardInfo, result -> {
            onFinishPutOnMarket.run();
            onCardChangedRunnable.run();
        });
    }

    /**
     * The dialog is always told the removal succeeded, whatever removeClubFromSale reports; then
     * the caller's runnable and the change notice run.
     */
    private DialogUtils.AsyncLongOpTask getRemoveFromMarketLongOp(Runnable onFinishTask) {
        return new DialogUtils.AsyncLongOpTask() {
            public void startAsyncLongTask(DialogUtils.AsyncLongOpOnFinish onFinish) {
                MarketHelper marketHelper = new MarketHelper(mainActivity);
                marketHelper.removeClubFromSale(inventoryItem, result -> {
                                    onFinish.onFinish(true, null);
                                    onFinishTask.run();
                                    onCardChangedRunnable.run();
                                });

            }
        };
    }

    @Override
    public void checkPriceOnMarket() {
        // Unlike player cards, clubs have no rating limit, so the dialog always opens.
        DialogUtils.showMarketCheckPriceDialog(mainActivity, "Market", mainActivity.getString(R.string.market_check_price), mainActivity.getString(R.string.market_buy_card), getCheckAndBuyAsyncTask(), canBuyItem);
    }


    private DialogUtils.CheckAndBuyAsyncTask getCheckAndBuyAsyncTask() {
        return new DialogUtils.CheckAndBuyAsyncTask() {
            @Override
            public void startAsyncCheckPriceTask(final DialogUtils.AsyncCheckPriceFinishCallback onFinish) {
                MarketEndPointDao marketEndPointDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
                // The lookup uses the club id; error and null handling match the player-card
                // presenter.
                marketEndPointDao.getBestPrice(club.id, new MarketEndPointDao.OnPostBestPriceExecuteListener() {
                    @Override
                    public void onPostExecute(Integer bestPrice, boolean error) {
                        if (error) {
                            bestPrice = null;
                        } else if (bestPrice == null) {
                            MarketHelper.showRequestError(mainActivity);
                        }
                        // The shared static text builder gives request_error for null, no_offers
                        // for 0, and a formatted price otherwise.
                        onFinish.onFinish(bestPrice, CircleCardLayoutPresenter.getPriceText(mainActivity, bestPrice));
                    }
                });
            }

            @Override
            public void startAsyncBuyTask(int price, final DialogUtils.AsyncLongOpOnFinish asyncLongOpOnFinish) {
                // The buy result becomes the dialog's success flag, with "OK" or "NO OK" as the
                // message.
                buy(price, (success) -> asyncLongOpOnFinish.onFinish(success, success ? "OK" : "NO OK"));
            }
        };
    }

    public void buy(int price, MarketHelper.OnBuyCardCallback onBuyCardCallback) {

        // Coins are checked before the market is contacted. When short, the toast shows and the
        // callback is told the buy did not happen.
        if (price > mainActivity.getStateService().getCoins()) {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
            onBuyCardCallback.onBuy(false);
        } else {
            Log.i("smok", "Start buying");
            // The badge manager is what buyCard uses to carry out a club purchase.
            MarketBadgesManager marketBadgesManager = new MarketBadgesManager(mainActivity);

            MarketHelper marketHelper = new MarketHelper(mainActivity);
            // The callback hears the result first, then onCardChangedRunnable runs whether or not
            // the buy went through.
            marketHelper.buyCard(club, price, marketBadgesManager, bought -> { onBuyCardCallback.onBuy(bought); onCardChangedRunnable.run(); });
        }
    }


    /**
     * Takes an Integer, so passing null restores the computed club price.
     */
    public void setMyPrice(Integer myPrice) {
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
        // myPrice is sent as it stands and may be null; the owner is refreshed only when the sale
        // succeeds.
        marketHelper.finalizeClubSale(inventoryItem, myPrice, new MarketHelper.OnFinalizeBuyCallback() {
            @Override
            public void onFinalizeBuy(boolean success) {
                callback.onFinalizeBuy(success);
                if (success) {
                    onCardChangedRunnable.run();
                }
            }
        });
    }

    public void setSellFromMarketEnable(boolean sellFromMarketEnable) {
        this.sellFromMarketEnable = sellFromMarketEnable;
    }

    public void setCanBuyItem(boolean canBuyItem) {
        this.canBuyItem = canBuyItem;
    }
}
