/*
 * Lists the player's own club (badge) listings on the market and lets each be acted on through a
 * dialog. The parent tab fragment delivers the listings through setItemList, and refreshGrid runs
 * when this fragment's view is set up; the ready and hasItemList flags let whichever of the two
 * comes second trigger showSaleItems. showSaleItems matches listings to the local club inventory
 * by guid and drops guids owned by card inventory. It resolves leftover listings by club id, sorts
 * sold entries first and binds MyClubItemsOnSaleAdapter. A dialog callback removes the tapped
 * entry from the shared list.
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
import com.solvenix.dogefut20.gamemodel.ClubDao;
import com.solvenix.dogefut20.mycards.CircleClubCardLayoutPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.market.myApi.model.MySaleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySaleClubFragment extends FiveDragonsFragment {
    private MarketEndPointDao marketDao;
    private GridView gridView;
    protected OpenPackApplication application;
    private MainActivity mainActivity;
    private ClubDao clubDao;
    private CardService cardService;
    private List<MyClubItemOnSale> myPlayers;
    /**
     * Listings as last delivered by the parent; may be null.
     */
    private Collection<MySaleItem> itemList;
    /**
     * True once setItemList has run, even if it delivered null, which lets refreshGrid tell
     * "received" apart from "not yet received".
     */
    private boolean hasItemList;
    /**
     * Becomes true only after refreshGrid has looked up the grid and waiting text, which
     * showSaleItems needs.
     */
    private boolean ready = false;
    private TextView waitingTextView;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mainView = (ViewGroup) inflater.inflate(R.layout.market_my_on_sale_cards_layout, container, false);

        this.mainActivity = (MainActivity) getActivity();
        application = (OpenPackApplication) getContext().getApplicationContext();
        AppManager appManager = application.getAppManager();
        clubDao = appManager.getClubDao();
        cardService = appManager.getCardService();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    protected void initFragment() {
        refreshGrid();
    }

    /**
     * Before the views are ready this only stores the list. refreshGrid renders it later.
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
        // Set after the optional render, so a later setItemList call renders again with the newer
        // list.
        ready = true;
    }

    public void showSaleItems() {
        // A null listing collection shows the no_cards text and leaves the grid as it was.
        if(itemList == null) {
            waitingTextView.setText(R.string.no_cards);
            return;
        }

        if(gridView != null) {
            myPlayers = new ArrayList<>();

            // Keyed by listing guid. If two listings share a guid, the later one replaces the
            // earlier.
            Map<String, MySaleItem> soldPlayersGuids = new HashMap<>();
            for (MySaleItem mySaleItem : itemList) {
                soldPlayersGuids.put(mySaleItem.getItemGuid(), mySaleItem);
            }

            // Club inventory ids are matched in decimal string form, e.g. inventoryItemId 42
            // matches guid "42". A listing counts as sold when it has a buy date. Each match is
            // removed from the map so the later passes never see it again.
            for (InventoryItem inventoryItem : cardService.getInventoryClubList()) {
                String inventoryItemGuid = String.valueOf(inventoryItem.inventoryItemId);
                if (soldPlayersGuids.containsKey(inventoryItemGuid)) {
                    MyClubItemOnSale myItem = new MyClubItemOnSale();
                    myItem.club = inventoryItem.club;
                    myItem.inventoryItemId = inventoryItem.inventoryItemId;
                    myItem.price = soldPlayersGuids.get(inventoryItemGuid).getPrice();
                    myItem.guid = inventoryItemGuid;
                    myItem.sold = soldPlayersGuids.get(inventoryItemGuid).getBuyDate() != null;
                    myPlayers.add(myItem);
                    soldPlayersGuids.remove(inventoryItemGuid);
                }
            }

            // Guids belonging to card inventory are discarded here, so card listings stay out of
            // the badge tab instead of showing up as unmatched entries below.
            List<InventoryCard> inventoryList = cardService.getInventoryList();
            for (InventoryCard inventoryCard : inventoryList) {
                soldPlayersGuids.remove(inventoryCard.guid);
            }

            // What remains are listings with no local inventory item. The club is looked up by the
            // listing's item id, inventoryItemId stays null, and listings whose club is not found
            // are left out.
            for (Map.Entry<String, MySaleItem> unmatchedItem : soldPlayersGuids.entrySet()) {
                Integer clubId = unmatchedItem.getValue().getItemId();
                MyClubItemOnSale myItem = new MyClubItemOnSale();
                myItem.club = clubDao.findById(clubId);
                myItem.guid = unmatchedItem.getKey();
                myItem.price = unmatchedItem.getValue().getPrice();
                myItem.inventoryItemId = null;
                if(myItem.club != null) {
                    myPlayers.add(myItem);
                }
            }

            // With nothing to show, only the waiting text changes and the grid keeps its previous
            // visibility.
            if (myPlayers.isEmpty()) {
                waitingTextView.setText(R.string.no_cards);
            } else {
                gridView.setVisibility(View.VISIBLE);
                waitingTextView.setVisibility(View.GONE);

                // Sold entries go before unsold ones and all others compare equal.
                // Collections.sort is stable, so within each group the inventory-matched entries
                // keep coming before the unmatched ones.
                Collections.sort(myPlayers, new Comparator<MyClubItemOnSale>() {
                    @Override
                    public int compare(MyClubItemOnSale p1, MyClubItemOnSale p2) {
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
                ListAdapter adapter = new MyClubItemsOnSaleAdapter(myPlayers, mainActivity, mainActivity.getAppManager().getLeagueDao(), gridView);
                gridView.setAdapter(adapter);
                // The listener reads from myPlayers, the same list the adapter holds, so positions
                // stay aligned after removals.
                gridView.setOnItemClickListener((parent, view, position, id) -> {
                    MyClubItemOnSale myItem = myPlayers.get(position);

                    InventoryItem inventoryItem = new InventoryItem();
                    inventoryItem.club = myItem.club;
                    // A listing with no local inventory item gets inventory id 0 for the dialog's
                    // item.
                    inventoryItem.inventoryItemId = myItem.inventoryItemId == null ? 0 : myItem.inventoryItemId;
                    inventoryItem.onSale = true;

                    // Three dialogs. A sold entry enables selling from the market at the listing
                    // price. An entry with no inventory item enables removal with price 0. Any
                    // other entry enables removal at the listing price. Each one's callback drops
                    // the entry from the grid.
                    if(myItem.sold) {
                        CircleClubCardLayoutPresenter cardLayoutPresenter = new CircleClubCardLayoutPresenter(mainActivity, inventoryItem, () -> {
                            refreshAdapter(inventoryItem, myItem);
                        }, () -> {});
                        cardLayoutPresenter.setSellFromMarketEnable(true);
                        cardLayoutPresenter.setMyPrice(myItem.price);
                        MyCircleDialogFragment.showDialog(cardLayoutPresenter, MySaleClubFragment.this);
                    }else if(myItem.inventoryItemId == null) {
                        CircleClubCardLayoutPresenter cardLayoutPresenter = new CircleClubCardLayoutPresenter(mainActivity, inventoryItem, () -> {
                            refreshAdapter(inventoryItem, myItem);
                        }, () -> {});
                        cardLayoutPresenter.setRemoveFromMarketEnable(true);
                        cardLayoutPresenter.setMyPrice(0);
                        MyCircleDialogFragment.showDialog(cardLayoutPresenter, MySaleClubFragment.this);
                    } else {
                        CircleClubCardLayoutPresenter cardLayoutPresenter = new CircleClubCardLayoutPresenter(mainActivity, inventoryItem, () -> {
                            refreshAdapter(inventoryItem, myItem);
                        }, () -> {});
                        cardLayoutPresenter.setRemoveFromMarketEnable(true);
                        cardLayoutPresenter.setMyPrice(myItem.price);
                        MyCircleDialogFragment.showDialog(cardLayoutPresenter, MySaleClubFragment.this);
                    }
                });
            }
        }
    }

    /**
     * Removing from the list the adapter was built on, then notifying, updates the grid in place
     * without rebuilding the adapter.
     */
    private void refreshAdapter(InventoryItem inventoryCard, MyClubItemOnSale myPlayer) {
        myPlayers.remove(myPlayer);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

}
