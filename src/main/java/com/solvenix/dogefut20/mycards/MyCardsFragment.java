/*
 * Shows the inventory cards supplied by its ActivityInterface in a filterable grid. A tap inspects
 * a card or returns it to a waiting caller, and a long press enters selection mode with a bottom
 * menu for select-all and bulk selling. initFragment wires the views and filters and then calls
 * refreshGrid, which reloads the items, builds a fresh selection adapter and reattaches the grid
 * and menu listeners. A bulk sale runs through InventoryMultiAction with SellMultiAction, and its
 * finish callback clears the selection and refreshes the grid. Grid scroll state goes to the
 * ActivityInterface on stop and is restored in the next initFragment.
 */
package com.solvenix.dogefut20.mycards;

import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.MyCircleDialogFragment;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.trading.InventoryCardSelectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCardsFragment extends FiveDragonsFragment {

    private static final boolean REFRESH_CARDS_INFO = false;
    /**
     * Set by MyCardsPresenter.createFragment before the view is built. Nearly every method below
     * dereferences it.
     */
    ActivityInterface activityInterface;
    private View bottomMenu;
    private View noCardsTextView;
    private LayoutInflater inflater;
    private InventoryCardsGridWithFilters inventoryCardsGridWithFilters;
    private InventoryCardSelectionAdapter adapter;
    private GridView gridView;
    private TextView inventoryTopText;
    private View selectAllView;
    private View sellSelectedView;
    /**
     * When true, the next select-all press checks every card; when false, it clears the selection.
     * Each refreshGrid resets it to true.
     */
    private boolean checkAllMode = true;
    /**
     * Held so onPause can stop a running sale; hideMultiActions clears it.
     */
    private InventoryMultiAction inventoryMultiSell;
    private View hideBottomMenuView;
    private ImageView screenshotView;
    /**
     * The list last fetched from activityInterface. removeFromGrid edits it in place rather than
     * fetching again.
     */
    private List<InventoryCard> items;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {

        this.inflater = inflater;
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_my_cards, container, false);

        return viewGroup;
    }

    @Override
    public void initFragment() {
        Log.i("smok", "initFragment(1)");

        inventoryTopText = mainView.findViewById(R.id.inventory_top_text);

        bottomMenu = mainView.findViewById(R.id.bottom_menu);
        noCardsTextView = mainView.findViewById(R.id.no_cards_text);
        selectAllView = bottomMenu.findViewById(R.id.select_all);
        hideBottomMenuView = bottomMenu.findViewById(R.id.hide_bottom_menu);
        screenshotView = mainView.findViewById(R.id.screenshot);
        screenshotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityInterface.takeScreenshot();
            }
        });


        sellSelectedView = bottomMenu.findViewById(R.id.sell_selected);
        gridView = (GridView) mainView.findViewById(R.id.gridview);
        // The column count comes from the interface before any adapter is attached.
        gridView.setNumColumns(activityInterface.getNumColumns());
        // The bottom menu stays hidden until a long press starts selection mode.
        bottomMenu.setVisibility(View.GONE);

        // Filter changes call back into refreshGrid to rebuild the adapter, and opening a filter
        // hides the bottom menu.
        inventoryCardsGridWithFilters = new InventoryCardsGridWithFilters(activity, mainView, new CardsGridWithFilters.GridWithFiltersModel() {

            @Override
            public CardFiltersInfo getItemFiltersInfo() {
                return activityInterface.getItemFilterInfo();
            }

            @Override
            public ProgressItemsCreator getProgressItemsCreator() {
                return activityInterface.getProgressItemsManager();
            }

            @Override
            public void refreshGridAdapter() {
                refreshGrid();
            }

            @Override
            public void onFilterClicked() {
                bottomMenu.setVisibility(View.GONE);
            }
        });

        // The state is present only if an earlier onStop saved it for this interface.
        Parcelable state = activityInterface.getGridViewState();
        if (state != null) {
            inventoryCardsGridWithFilters.onRestoreGridInstanceState(state);
        }

        // The filters are created, given the user's unique cards for autocomplete, then
        // initialised. Only after that does refreshGrid read getShowPriceMode for the adapter.
        inventoryCardsGridWithFilters.createFilters();

        inventoryCardsGridWithFilters.setupAutocomplete(activityInterface.getAllItems());

        inventoryCardsGridWithFilters.initFilters();

        refreshGrid();

        initOnGlobalLayout(() -> inventoryCardsGridWithFilters.initGridAnimator());

        Log.i("smok", "initFragment(2)");
    }

    /**
     * Rebuilds everything tied to the item list: it reloads the items, updates the empty text,
     * clears the filter animation state, hides the menu, resets select-all, replaces the adapter
     * and re-registers the click listeners.
     */
    public void refreshGrid() {
        Log.i("smok", "refresh grid");

        items = activityInterface.getItems();

        refreshCardsInfo();

        clearFiltersGridState();

        bottomMenu.setVisibility(View.GONE);
        checkAllMode = true;
        // The adapter starts with a new empty checked set, so any earlier selection is discarded.
        adapter = new InventoryCardSelectionAdapter(gridView, new ArrayList<InventoryCard>(), items, activity, inflater, inventoryCardsGridWithFilters.getShowPriceMode());

        gridView.setAdapter(adapter);

        // Set grid view click listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg) {
                Log.i("smok", "on click");
                // The parameter named adapter shadows the field, which is why the selection
                // adapter is reached through MyCardsFragment.this.
                InventoryCard card = (InventoryCard) adapter.getItemAtPosition(position);
                // Outside selection mode, a tap either returns the card in picker mode or opens
                // the inspect dialog. Inside it, the tap toggles the card's check.
                if (!MyCardsFragment.this.adapter.isInSelectionMode()) {
                    if (activityInterface.isForResult()) {
                        activityInterface.returnWithResult(card);
                    } else {
                        inspectCard(card);
                    }
                } else {
                    MyCardsFragment.this.adapter.setChecked(v, card);
                }
            }
        });

        sellSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sale starts only in selection mode with at least one card checked; otherwise a
                // toast asks for a choice. The checked set is the collection that the sale
                // iterates.
                if (adapter.isInSelectionMode() && !adapter.getCheckedSet().isEmpty()) {
                    inventoryMultiSell = new InventoryMultiAction(new SellMultiAction((MainActivity) activity),
                            activity, adapter.getCheckedSet());
                    inventoryMultiSell.showMultiSellDialog(new InventoryMultiAction.FinishCallback() {
                        @Override
                        public void onFinish() {
                            hideMultiActions();
                        }
                    });
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.choose_cards_to_sell), Toast.LENGTH_SHORT).show();
                }
            }
        });


        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Presses alternate between checking all current items and clearing the selection.
                // Outside selection mode they do nothing.
                if (adapter.isInSelectionMode()) {
                    if (checkAllMode) {
                        checkAllMode = false;
                        adapter.addToSelection(items);
                    } else {
                        checkAllMode = true;
                        adapter.clearSelection();
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
        hideBottomMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode and closes the menu without selling anything.
                bottomMenu.setVisibility(View.GONE);
                adapter.disableSelectionMode();
                adapter.notifyDataSetChanged();
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long arg) {

                // In picker mode the long press returns false, so it is reported as unhandled and
                // no selection starts.
                if (!activityInterface.isForResult()) {
                    InventoryCard card = (InventoryCard) adapter.getItemAtPosition(position);
                    MyCardsFragment.this.adapter.startSelectionMode(card);
                    bottomMenu.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });


        // Only the grid is hidden here; refreshCardsInfo decides separately whether the "no cards"
        // text appears.
        if (items.isEmpty()) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the circular card dialog with every card action enabled. Its first callback redraws
     * the grid, and the second removes this card from the list.
     */
    private void inspectCard(final InventoryCard card) {
        CircleCardLayoutPresenter circleCardController = new CircleCardLayoutPresenter((MainActivity) activity,
                card,
                () -> notifyGrid(),
                () -> removeFromGrid(card));

        circleCardController.setCheckPriceEnable(true);
        circleCardController.setRemoveFromMarketEnable(true);
        circleCardController.setFavoriteEnabled(true);
        circleCardController.setChangePositionEnabled(true);
        circleCardController.setPutOnSaleEnable(true);
        circleCardController.setQuickSellEnable(true);

        // The name is treated as one to guess when the interface reports no true name for the
        // card's player.
        circleCardController.setNameToGuess(activityInterface.isNameToGuess(card.card));

        MyCircleDialogFragment.showDialog(circleCardController, MyCardsFragment.this);
    }

    private void refreshCardsInfo() {
        // The "no cards" text appears only for an empty list with no filter active; a list emptied
        // by filters shows neither grid nor text.
        if (items.size() == 0 && !activityInterface.isFiltered()) {
            noCardsTextView.setVisibility(View.VISIBLE);
        } else {
            noCardsTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when a sale finishes, when its cancel button is pressed, or from onPause during an
     * active sale. refreshGrid refetches the items, so sold cards drop out.
     */
    private void hideMultiActions() {
        inventoryMultiSell = null;
        bottomMenu.setVisibility(View.GONE);
        adapter.disableSelectionMode();
        refreshGrid();
    }

    /**
     * The data and navigation contract the host provides, implemented here by MyCardsPresenter.
     */
    public interface ActivityInterface {

        int getNumColumns();

        CardFiltersInfo getItemFilterInfo();

        ProgressItemsCreator getProgressItemsManager();

        List<InventoryCard> getItems();

        void setGridViewState(Parcelable state);

        Parcelable getGridViewState();

        boolean isForResult();

        void returnWithResult(InventoryCard inventoryCard);

        void takeScreenshot();

        List<Card> getAllItems();

        boolean isNameToGuess(Card card);

        boolean isFiltered();
    }

    @Override
    public void onStop() {
        if (gridView != null) {
            // The scroll state is handed to the interface so a later fragment instance can restore
            // it in initFragment.
            activityInterface.setGridViewState(gridView.onSaveInstanceState());
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // hideMultiActions clears the field, so keep a reference to cancel the task
        InventoryMultiAction multiSell = inventoryMultiSell;
        // A pending or running sale first resets the selection UI. In both cases multiSell.onPause
        // then stops the task loop and dismisses the dialog.
        if (multiSell != null) {
            if (multiSell.isActive()) {
                Log.i("smok", "Active multisell");
                hideMultiActions();
            }
            multiSell.onPause();
        }
        super.onPause();
    }

    /**
     * Clears the filter animation state and redraws in place, casting because getAdapter returns a
     * ListAdapter.
     */
    public void notifyGrid() {
        clearFiltersGridState();
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    private void clearFiltersGridState() {
        inventoryCardsGridWithFilters.gridFilterAnimator.clearFilterGridState();
    }

    /**
     * Removes the card from the held list and redraws without refetching, keeping the empty-text
     * check current.
     */
    public void removeFromGrid(InventoryCard card) {
        items.remove(card);
        refreshCardsInfo();
        notifyGrid();
    }
}
