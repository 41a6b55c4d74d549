/*
 * Drives the card-inspection dialog's circular menu. Arcs 0 to 5 handle favourite, change
 * position, close, put on or remove from market, quick sell or collect coins, and check price.
 * inspectCard shows the layout, lets the ActivityInterface fill in the card view, then calls
 * refreshActions, which shows or hides each arc and its labels based on the interface's flags.
 * Actions are delegated to the interface. Market put and remove callbacks re-run refreshActions,
 * while quick sell, finalize and a successful position change dismiss the DialogFragment through
 * close.
 */
package com.solvenix.dogefut20.mycards;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MyCircleView;
import com.solvenix.dogefut20.market.GuessNameHelper;
import com.solvenix.dogefut20.market.MarketHelper;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.DialogUtils;

public class CircleCardLayoutManager {

    private final DialogFragment fragment;
    private final View optionChangePosition;
    private final View optionPutOnMarket;
    private final View optionCheckOnMarket;
    private final View optionQuickSell;
    private final ViewGroup mainView;
    private final Activity activity;
    private final ViewGroup inspectCardLayout;
    private final MyCircleView inspectCircleView;
    private ActivityInterface activityInterface;
    private final TextView changePositionTextView;
    private final View checkOnMarketTextView;
    private final ImageView favoriteInspectImage;
    private final TextView saleTextView;
    private final TextView textViewPrice;
    private final TextView quickSellText;

    /**
     * Set to true once close has dismissed the fragment.
     */
    private boolean closed = false;

    public CircleCardLayoutManager(Activity activity, DialogFragment fragment,  ViewGroup mainView, ActivityInterface activityInterface) {
        this.mainView = mainView;
        this.activity = activity;
        this.fragment = fragment;
        this.inspectCardLayout = mainView.findViewById(R.id.card);
        this.inspectCircleView = mainView.findViewById(R.id.oval_buttons);

        this.activityInterface = activityInterface;
        this.changePositionTextView = mainView.findViewById(R.id.change_position_text);
        this.checkOnMarketTextView = mainView.findViewById(R.id.check_on_market_text);
        this.favoriteInspectImage = mainView.findViewById(R.id.option_favourite);
        this.optionChangePosition = mainView.findViewById(R.id.option_change_position);
        this.saleTextView = mainView.findViewById(R.id.put_on_remove_from_market);
        this.optionPutOnMarket = mainView.findViewById(R.id.option_put_on_market);
        this.optionCheckOnMarket = mainView.findViewById(R.id.option_check_on_market);
        this.textViewPrice = mainView.findViewById(R.id.price);
        this.optionQuickSell= mainView.findViewById(R.id.option_quick_sell);
        this.quickSellText= mainView.findViewById(R.id.quick_sell_text);
    }

    /**
     * The card layout is initialised before refreshActions, so the arcs are set up against a
     * populated card.
     */
    public void inspectCard() {
        mainView.setVisibility(View.VISIBLE);
        activityInterface.initCardLayout(inspectCardLayout);
        refreshActions();
    }

    /**
     * Each arc either gets a listener with its views visible, or a null listener with its views
     * gone. This lets the method run again after a state change and reset every arc consistently.
     */
    private void refreshActions() {
        if(activityInterface.isFavoriteEnabled()) {
            setFavoriteInspectImage(activityInterface.getFavorite());
            inspectCircleView.setOnClickArcListener(0, view -> setFavorites(!activityInterface.getFavorite()));
            setVisibilityFavorite(View.VISIBLE);
        } else {
            inspectCircleView.setOnClickArcListener(0, null);
            setVisibilityFavorite(View.GONE);
        }

        if(activityInterface.isCheckPriceEnable()) {
            setVisibilityCheckPrice(View.VISIBLE);
            inspectCircleView.setOnClickArcListener(5, view -> checkPrice());
        } else {
            setVisibilityCheckPrice(View.GONE);
            inspectCircleView.setOnClickArcListener(5, null);
        }

        // Arc 3 appears only when the action that fits the current sale state is allowed. For
        // example, with the card on sale, removal disabled and putting enabled, the arc is hidden.
        if(activityInterface.isRemoveFromMarketEnable()||activityInterface.isPutOnSaleEnable()) {
            if(activityInterface.isOnSale()) {
                if(activityInterface.isRemoveFromMarketEnable()) {
                    setVisiblePutOrRemoveOnMarket();
                    setVisibilityPutOnRemoveMarket(View.VISIBLE);
                    inspectCircleView.setOnClickArcListener(3, view -> putOrRemoveFromMarket());
                } else {
                    setVisibilityPutOnRemoveMarket(View.GONE);
                    inspectCircleView.setOnClickArcListener(3, null);
                }
            } else {
                if(activityInterface.isPutOnSaleEnable()) {
                    setVisiblePutOrRemoveOnMarket();
                    setVisibilityPutOnRemoveMarket(View.VISIBLE);
                    inspectCircleView.setOnClickArcListener(3, view -> putOrRemoveFromMarket());
                } else {
                    setVisibilityPutOnRemoveMarket(View.GONE);
                    inspectCircleView.setOnClickArcListener(3, null);
                }
            }
        } else {
            setVisibilityPutOnRemoveMarket(View.GONE);
            inspectCircleView.setOnClickArcListener(3, null);
        }

        // The price text is set here even when the quick-sell views end up hidden.
        textViewPrice.setText(ActivityUtils.formatPrice(activityInterface.getSellPrice()));

        if(activityInterface.isChangePositionEnabled()) {
            inspectCircleView.setOnClickArcListener(1, view -> {
                // The dialog closes only when the interface reports that the position change was
                // started.
                if (activityInterface.gotoChangePosition()) {
                    close();
                }
            });
            setVisibilityChangePosition(View.VISIBLE);
        } else {
            inspectCircleView.setOnClickArcListener(1, null);
            setVisibilityChangePosition(View.GONE);
        }

        // Arc 2 is always the close action.
        inspectCircleView.setOnClickArcListener(2, view -> close());

        // Quick sell takes priority when the sell price is non-zero and quick sell is enabled.
        // Otherwise, if the user has their own price, the arc shows "get your coins" when a market
        // sale can be finalised, or a plain "your price" label with no action. Example: price 0,
        // hasMyPrice true and sellFromMarket false gives a visible label with no click.
        if (activityInterface.getSellPrice() != 0 && activityInterface.isQuickSellEnable()) {
            setVisibilityQuickSell(View.VISIBLE);
            inspectCircleView.setOnClickArcListener(4, view -> showQuickSellDialog());
        } else if (activityInterface.hasMyPrice()){
            setVisibilityQuickSell(View.VISIBLE);
            if (activityInterface.isSellFromMarketEnable()) {
                quickSellText.setText(R.string.get_your_coins);
                inspectCircleView.setOnClickArcListener(4, view -> finalizeSell());
            } else {
                quickSellText.setText(R.string.your_price);
                inspectCircleView.setOnClickArcListener(4, null);
            }
        } else {
            setVisibilityQuickSell(View.GONE);
            inspectCircleView.setOnClickArcListener(4, null);
        }
    }

    /**
     * The label switches to a waiting text while the sale is finalised, and the dialog closes when
     * the callback fires, whatever the result.
     */
    private void finalizeSell() {
        quickSellText.setText(R.string.waiting);
        activityInterface.finalizeMarketSell(result -> close());
    }

    /**
     * The sale state is checked again at click time. The finish callback re-runs refreshActions so
     * the arc label and visibility match the new state.
     */
    private void putOrRemoveFromMarket() {
        if(activityInterface.isOnSale()) {
            if(activityInterface.isRemoveFromMarketEnable()) {
                activityInterface.removeFromMarket(() -> refreshActions());
            }
        } else {
            if(activityInterface.isPutOnSaleEnable()) {
                activityInterface.putOnSale(() -> refreshActions());
            }
        }
    }

    /**
     * The price text shares visibility with the quick-sell option, so it disappears with it.
     */
    private void setVisibilityQuickSell(int visibility) {
        textViewPrice.setVisibility( visibility);
        optionQuickSell.setVisibility( visibility);
        quickSellText.setVisibility(visibility);
    }

    private void setVisibilityPutOnRemoveMarket(int visibility) {
        optionPutOnMarket.setVisibility( visibility);
        saleTextView.setVisibility( visibility);
    }

    private void setVisibilityCheckPrice(int visibility) {
        optionCheckOnMarket.setVisibility( visibility);
        checkOnMarketTextView.setVisibility( visibility);
    }

    private void setVisibilityChangePosition(int visibility) {
        changePositionTextView.setVisibility( visibility);
        optionChangePosition.setVisibility( visibility);
    }


    /**
     * The fragment is dismissed only while it is added and not already being removed, so repeated
     * close calls do nothing.
     */
    private void close() {
        if (fragment.isAdded() && !fragment.isRemoving()) {
            fragment.dismiss();
            this.closed = true;
        }
    }

    private void setVisiblePutOrRemoveOnMarket() {
        boolean isOnSale = activityInterface.isOnSale();
        if(saleTextView != null) {
            saleTextView.setText(isOnSale?R.string.remove_from_market:R.string.put_on_market);
        }
    }

    private void setFavoriteInspectImage(boolean favorite) {
        favoriteInspectImage.setImageResource( favorite?R.drawable.star_favourite: R.drawable.star_nonfavourite);
    }

    private void setVisibilityFavorite(int visibility) {
        favoriteInspectImage.setVisibility(visibility);
    }

    /**
     * The image is redrawn from the value the interface reports back, not from the argument, so it
     * shows what was actually stored.
     */
    private void setFavorites(boolean isFavorite) {
        activityInterface.setFavorite(isFavorite);
        setFavoriteInspectImage(activityInterface.getFavorite());
    }

    /**
     * Cards on the market or marked favourite are refused with a toast. Otherwise a confirmation
     * dialog shows the formatted sell price, and confirming sells the card and closes the dialog.
     */
    private void showQuickSellDialog() {
        if(activityInterface.isOnSale()) {
            Toast.makeText(activity.getApplicationContext(), R.string.cant_sell_card_market, Toast.LENGTH_SHORT).show();
        } else if(activityInterface.isFavorite()) {
            Toast.makeText(activity.getApplicationContext(), R.string.cant_sell_card_favorite, Toast.LENGTH_SHORT).show();
        } else {
            DialogUtils.showDecisionDialog(activity, activity.getString(R.string.quick_sell), activity.getString(R.string.would_you_sell_card),
                    ActivityUtils.formatPrice(activityInterface.getSellPrice()), true,
                    () -> quickSellCard(),
                    null);
        }
    }

    private void checkPrice() {
        activityInterface.checkPriceOnMarket();
    }

    private void quickSellCard() {
        activityInterface.sellCard();
        close();
    }

    /**
     * Contract supplied by the host screen. Boolean queries decide which arcs are offered, and
     * market actions take callbacks run when they finish. isFavorite defaults to false, which lets
     * quick sell through unless it is overridden.
     */
    public interface ActivityInterface {
        void initCardLayout(ViewGroup cardLayout);

        boolean isFavoriteEnabled();

        boolean getFavorite();

        void setFavorite(boolean favoriteValue);

        boolean gotoChangePosition();
    boolean isChangePositionEnabled();

        void sellCard();

        boolean isPutOnSaleEnable();

        void putOnSale(Runnable finishCallback);

        boolean isRemoveFromMarketEnable();

        void removeFromMarket(Runnable finishCallback);

        boolean isOnSale();

        void checkPriceOnMarket();

        boolean isSellFromMarketEnable();

        boolean isCheckPriceEnable();

        int getSellPrice();

        public default GuessNameHelper getGuessNameHelper() {
            return null;
        }

        public default boolean isFavorite(){
            return false;
        }

        boolean hasMyPrice();

        boolean isQuickSellEnable();

        void finalizeMarketSell(MarketHelper.OnFinalizeBuyCallback finalizeSellCallback);

        default boolean isNameToGuess() {
            return false;
        }

        String getItemName();

        default void onNameGuessed() {

        }
    }

    /**
     * Single-method callback that receives a price as an Integer.
     */
    public interface CallbackCheckPrice {
        void onPriceReceived(Integer result);
    }
}
