/*
 * Shows one grid of the player's inventory: unopened packs, club badges or position-change cards,
 * picked by the ItemsState given at creation. initFragment finds the empty-state text and the
 * grid, then refreshGrid hands off to one of three refresh methods. Each refresh method sets a
 * click listener, fetches its list from the ActivityInterface, and then either shows a message or
 * binds an adapter. Clicking a badge or position card opens a circle dialog whose callbacks redraw
 * the grid or drop the item from inventoryItems. Clicking a pack asks the interface to open it.
 */
package com.solvenix.dogefut20.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.MyClubsAdapter;
import com.solvenix.dogefut20.adapter.PosCardsAdapter;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.MyCircleDialogFragment;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.gamemodel.LeagueDao;
import com.solvenix.dogefut20.inventory.InventoryPack;
import com.solvenix.dogefut20.inventory.MyPacksAdapter;
import com.solvenix.dogefut20.mycards.CircleClubCardLayoutPresenter;
import com.solvenix.dogefut20.mycards.CirclePosCardLayoutPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

import javax.annotation.Nullable;

public class MyItemsFragment extends FiveDragonsFragment {

    /**
     * Source of every list shown here and the target of pack clicks; it is set only through
     * newInstance.
     */
    private ActivityInterface activityInterface;
    /**
     * Used when the fragment is built without newInstance, so the packs grid is the fallback.
     */
    private ItemsState itemsState = ItemsState.PACKS;
    private GridView gridView;

    /**
     * Backing list for the CLUBS and POS_CARDS grids. The click listeners index it by grid
     * position, and removeFromGrid removes from it.
     */
    private List<InventoryItem> inventoryItems;
    private ViewGroup circleLayout;
    private TextView noPacksInfoView;
    /**
     * Backing list for the PACKS grid, indexed by position when a pack is clicked.
     */
    private List<InventoryPack> inventoryObjects;

    public enum ItemsState {
        PACKS, CLUBS, POS_CARDS
    }

    /**
     * Stores the presenter and state directly on the instance rather than in an arguments Bundle.
     * The presenter is accepted as its concrete type and kept as the interface.
     */
    public static MyItemsFragment newInstance(MyItemsTabsPresenter activityInterface, ItemsState itemsState) {
        MyItemsFragment fragment = new MyItemsFragment();
        fragment.activityInterface = activityInterface;
        fragment.itemsState = itemsState;

        return fragment;
    }

    public void setCircleLayout(ViewGroup circleLayout) {
        this.circleLayout = circleLayout;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Passes false for attachToRoot so that the inflated view is returned unattached for the
        // fragment to place.
        return (ViewGroup) inflater.inflate(R.layout.items_layout, container, false);
    }

    @Override
    public void initFragment() {
        noPacksInfoView = mainView.findViewById(R.id.no_packs_info);
        gridView = mainView.findViewById(R.id.gridview);
        // Fills the grid as soon as the views exist, using the state chosen at creation.
        refreshGrid();
    }

    /**
     * Public so callers can reload the current tab after the inventory changes. Exactly one branch
     * runs for each of the three states.
     */
    public void refreshGrid() {
        if (itemsState == ItemsState.CLUBS) {
            refreshGridClubs();
        } else if (itemsState == ItemsState.POS_CARDS) {
            refreshGridPosCard();
        } else if (itemsState == ItemsState.PACKS) {
            refreshGridPacks();
        }
    }

    public void refreshGridClubs() {
        // The listener reads inventoryItems only when clicked, so the position must index the same
        // list the adapter was built from below.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                InventoryItem item = inventoryItems.get(position);

                CardInfo cardInfo = new CardInfo();
                cardInfo.club = item.club;
                cardInfo.inventoryItem = item;

                // The first callback redraws the grid from its existing data; the second removes
                // this item from the list and then redraws.
                CircleClubCardLayoutPresenter presenter = new CircleClubCardLayoutPresenter((MainActivity) activity, cardInfo.inventoryItem,
                        () -> {
                            notifyGrid();
                        }, () -> {
                    removeFromGrid(cardInfo);
                });
                // Only the badge dialog enables these four actions; the position-card dialog keeps
                // the presenter's defaults.
                presenter.setCheckPriceEnable(true);
                presenter.setRemoveFromMarketEnable(true);
                presenter.setPutOnSaleEnable(true);
                presenter.setQuickSellEnable(true);
                MyCircleDialogFragment.showDialog(presenter, MyItemsFragment.this);
            }
        });

        inventoryItems = activityInterface.getInventoryClubList();
        // An empty list shows the no-badges message and hides the grid, so no adapter is set in
        // that case.
        if (inventoryItems.size() == 0) {
            noPacksInfoView.setVisibility(View.VISIBLE);
            noPacksInfoView.setText(R.string.you_have_no_badges);
            gridView.setVisibility(View.GONE);
        } else {
            noPacksInfoView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new MyClubsAdapter(inventoryItems,
                    getActivity(), inflater, activityInterface.getLeagueDao(), gridView));

            // The column count is reapplied on each refresh that binds an adapter.
            ActivityUtils.setStdNumColumns(activity, gridView);
        }
    }

    public void refreshGridPosCard() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                InventoryItem item = inventoryItems.get(position);
                CardInfo cardInfo = new CardInfo();
                cardInfo.positionChangeCard = item.positionChangeCard;
                cardInfo.inventoryItem = item;

                CirclePosCardLayoutPresenter presenter = new CirclePosCardLayoutPresenter((MainActivity) activity, cardInfo.inventoryItem,
                        () -> {
                            notifyGrid();
                        },
                        () -> {
                            removeFromGrid(cardInfo);
                        });
                MyCircleDialogFragment.showDialog(presenter, MyItemsFragment.this);
            }
        });

        // Same flow as refreshGridClubs, but with position-change cards and an adapter that needs
        // no LeagueDao.
        inventoryItems = activityInterface.getInventoryPosChangeList();
        if (inventoryItems.size() == 0) {
            noPacksInfoView.setVisibility(View.VISIBLE);
            noPacksInfoView.setText(R.string.you_have_no_pos_card);
            gridView.setVisibility(View.GONE);
        } else {
            noPacksInfoView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new PosCardsAdapter(inventoryItems,
                    getActivity(), gridView));
            ActivityUtils.setStdNumColumns(activity, gridView);
        }
    }

    public void refreshGridPacks() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Passing myCaseId marks the pack as already owned, so PackOpenPresenter charges
                // nothing for it and deletes the stored row instead.
                InventoryPack inventoryPack = inventoryObjects.get(position);
                Case inventoryCase = inventoryPack.inventoryCase;
                activityInterface.openCase(inventoryCase, inventoryPack.myCaseId);
            }
        });

        inventoryObjects = activityInterface.getInventoryPackList();
        // An empty pack list shows the no-packs text and hides the grid.
        if (inventoryObjects.size() == 0) {
            noPacksInfoView.setVisibility(View.VISIBLE);
            noPacksInfoView.setText(R.string.no_packs);
            gridView.setVisibility(View.GONE);
        } else {
            noPacksInfoView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new MyPacksAdapter(getContext(), inventoryObjects,
                    getActivity(), inflater, false));
            ActivityUtils.setStdNumColumns(activity, gridView);
        }
    }

    /**
     * Asks the current adapter to redraw from the data it already holds; nothing is refetched from
     * the interface.
     */
    public void notifyGrid() {
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    public void removeFromGrid(CardInfo info) {
        // Removes the item using List.remove, which matches by equals, so only the first matching
        // entry is dropped before the redraw.
        inventoryItems.remove(info.inventoryItem);
        notifyGrid();
    }

    /**
     * Implemented by MyItemsTabsPresenter, which reads each list from app services.
     */
    public interface ActivityInterface {
        List<InventoryItem> getInventoryClubList();

        List<InventoryItem> getInventoryPosChangeList();

        LeagueDao getLeagueDao();

        /**
         * myPackId is the stored row id of the owned pack, as opposed to a pack bought with coins.
         */
        void openCase(Case inventoryCase, int myPackId);

        List<InventoryPack> getInventoryPackList();

        CardService getCardService();
    }
}
