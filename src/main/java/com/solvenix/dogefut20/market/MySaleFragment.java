/*
 * Lists the player's own card listings on the market and opens a card dialog for each. The parent
 * tab fragment supplies listings via setItemList, and refreshGrid runs when the view exists; the
 * ready and hasItemList flags make the later of the two call showSaleItems. showSaleItems pairs
 * listings with local inventory cards by guid and discards guids that belong to club inventory
 * items. It loads the remaining cards by id, orders sold entries first and binds
 * MyItemsOnSaleAdapter. A dialog callback removes the chosen entry from the list that adapter
 * shares.
 */
package com.solvenix.dogefut20.market;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.MyCircleDialogFragment;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.mycards.CircleCardLayoutPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.market.myApi.model.MySaleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySaleFragment extends FiveDragonsFragment {
    private MarketEndPointDao marketDao;
    private GridView gridView;
    protected OpenPackApplication application;
    private MainActivity mainActivity;
    private CardDao cardDao;
    private CardService cardService;
    private List<MyItemOnSale> myPlayers;
    /**
     * Most recent listings from the parent; a null value means there are none to show.
     */
    private Collection<MySaleItem> itemList;
    /**
     * Records that setItemList has been called, separately from whether the delivered list is
     * null.
     */
    private boolean hasItemList;
    /**
     * Only true after refreshGrid has found the views used by showSaleItems, so an early
     * setItemList just stores its list.
     */
    private boolean ready = false;
    private TextView waitingTextView;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mainView = (ViewGroup) inflater.inflate(R.layout.market_my_on_sale_cards_layout, container, false);
        this.mainActivity = (MainActivity) getActivity();
        application = (OpenPackApplication) getContext().getApplicationContext();
        AppManager appManager = application.getAppManager();
        cardDao = appManager.getCardDao();
        cardService = appManager.getCardService();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    protected void initFragment() {
        refreshGrid();
    }

    /**
     * Renders immediately only when refreshGrid has already run. Otherwise refreshGrid picks the
     * stored list up.
     */
    public void setItemList(Collection<MySaleItem> mySaleItems) {
        this.itemList = mySaleItems;
        this.hasItemList = true;
        if(ready) {
            showSaleItems();
        }
    }

    public void refreshGrid() {
        gridView = mainView.findViewById(R.id.gridview);
        waitingTextView = (TextView) mainView.findViewById(R.id.waiting_text_view);

        marketDao = new MarketEndPointDao(mainActivity, mainActivity.getStateService());
        if(hasItemList) {
            showSaleItems();
        }
        // Marked ready after any pending render, so later deliveries re-render with fresh data.
        ready = true;
    }

    public void showSaleItems() {
        // A null collection gives the no_cards message without touching the grid.
        if(itemList == null) {
            waitingTextView.setText(R.string.no_cards);
            return;
        }

        if(gridView != null) {
            myPlayers = new ArrayList<>();

            // One entry per listing guid. A repeated guid keeps the last listing seen.
            Map<String, MySaleItem> soldGuidsMap = new HashMap<>();
            for (MySaleItem mySaleItem : itemList) {
                soldGuidsMap.put(mySaleItem.getItemGuid(), mySaleItem);
            }

            List<InventoryCard> inventoryList = cardService.getInventoryList();
            for (InventoryCard inventoryCard : inventoryList) {
                // A listing whose guid matches an inventory card keeps that card and its price. It
                // is sold when a buy date is present. The guid is then removed so it is not
                // treated as unmatched later.
                if (soldGuidsMap.containsKey(inventoryCard.guid)) {
                    MyItemOnSale myItem = new MyItemOnSale();
                    myItem.card = inventoryCard.card;
                    myItem.inventoryCard = inventoryCard;
                    myItem.price = soldGuidsMap.get(inventoryCard.guid).getPrice();
                    myItem.guid = inventoryCard.guid;
                    myItem.sold = soldGuidsMap.get(inventoryCard.guid).getBuyDate() != null;
                    myPlayers.add(myItem);
                    soldGuidsMap.remove(inventoryCard.guid);
                }
            }

            // Club inventory ids, as decimal strings, are removed so badge listings appear only on
            // the other tab.
            List<InventoryItem> clubList = cardService.getInventoryClubList();
            for (InventoryItem inventoryCard : clubList) {
                soldGuidsMap.remove(String.valueOf(inventoryCard.inventoryItemId));
            }

            // Leftover listings have no inventory card. Their card is loaded from the item id via
            // CardDao, and listings whose card cannot be found are not shown. MyItemsOnSaleAdapter
            // labels these entries not_found.
            for (Map.Entry<String, MySaleItem> unmatchedItem : soldGuidsMap.entrySet()) {
                Integer cardId = unmatchedItem.getValue().getItemId();
                MyItemOnSale myItem = new MyItemOnSale();
                myItem.card = cardDao.findById(cardId);
                myItem.guid = unmatchedItem.getKey();
                myItem.price = unmatchedItem.getValue().getPrice();
                myItem.inventoryCard = null;
                if(myItem.card != null) {
                    myPlayers.add(myItem);
                }
            }

            // An empty result only updates the waiting text. The grid's visibility is not changed.
            if (myPlayers.isEmpty()) {
                waitingTextView.setText(R.string.no_cards);
            } else {
                gridView.setVisibility(View.VISIBLE);
                waitingTextView.setVisibility(View.GONE);

                // Sold first, everything else equal. The stable sort keeps inventory-matched
                // entries ahead of unmatched ones within each group.
                Collections.sort(myPlayers, new Comparator<MyItemOnSale>() {
                    @Override
                    public int compare(MyItemOnSale p1, MyItemOnSale p2) {
                           if(p1.sold && !p2.sold) {
                               return -1;
                           }
                           if(!p1.sold && p2.sold) {
                               return 1;
                           }
                        return 0;
                    }
                });

                ActivityUtils.setStdNumColumns(activity, gridView);
                ListAdapter adapter = new MyItemsOnSaleAdapter(myPlayers, mainActivity, cardService, gridView);
                gridView.setAdapter(adapter);

                gridView.setOnItemClickListener((parent, view, position, id) -> {
                    MyItemOnSale myItem = myPlayers.get(position);

                    // A sold entry opens a dialog that can sell from the market at the listing
                    // price.
                    if(myItem.sold) {
                        CircleCardLayoutPresenter cardLayoutPresenter = new CircleCardLayoutPresenter(mainActivity, myItem.inventoryCard, () -> {
                            refreshAdapter(myItem);
                        }, () -> {});
                        cardLayoutPresenter.setSellFromMarketEnable(true);
                        cardLayoutPresenter.setMyPrice(myItem.price);
                        MyCircleDialogFragment.showDialog(cardLayoutPresenter, MySaleFragment.this);
                    } else if(myItem.inventoryCard == null) {
                        InventoryCard inventoryCard = new InventoryCard();
                        inventoryCard.onSale = true;
                        inventoryCard.guid = myItem.guid;
                        inventoryCard.card = myItem.card;
                        CircleCardLayoutPresenter cardLayoutPresenter = new CircleCardLayoutPresenter(mainActivity, inventoryCard, () -> {
                            refreshAdapter(myItem);
                        }, () -> {});
                        cardLayoutPresenter.setRemoveFromMarketEnable(true);
                        cardLayoutPresenter.setMyPrice(0);
                        MyCircleDialogFragment.showDialog(cardLayoutPresenter, MySaleFragment.this);
                    } else {
                        // An unsold entry backed by an inventory card offers removal at its
                        // listing price.
                        CircleCardLayoutPresenter cardLayoutPresenter = new CircleCardLayoutPresenter(mainActivity, myItem.inventoryCard, () -> {
                            refreshAdapter(myItem);
                        }, () -> {});
                        cardLayoutPresenter.setRemoveFromMarketEnable(true);
                        cardLayoutPresenter.setMyPrice(myItem.price);
                        MyCircleDialogFragment.showDialog(cardLayoutPresenter, MySaleFragment.this);
                    }
                });
            }

        }
    }

    /**
     * Uses the same list the adapter reads, so one notify hides the tile and keeps click positions
     * in step.
     */
    private void refreshAdapter(MyItemOnSale myPlayer) {
        myPlayers.remove(myPlayer);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }
}
