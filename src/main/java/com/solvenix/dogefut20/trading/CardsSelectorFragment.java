/*
 * Lets the user pick up to getMaxItems cards from a grid and hand them to the activity interface
 * with a single button. When previous is true, the grid shows the interface's previous items and
 * the filter rows are hidden. Otherwise it shows the current items with a filter panel whose
 * refreshes call refreshGrid to rebuild the adapter. selectedItems is shared with every
 * CardSelectionAdapter built here, so tapping a cell toggles that card in the list, updates the
 * button count and redraws the highlights.
 */
package com.solvenix.dogefut20.trading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.OnOneOffClickListener;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.mycards.CardFiltersInfo;
import com.solvenix.dogefut20.mycards.CardsGridWithFilters;
import com.solvenix.dogefut20.mycards.InventoryCardsGridWithFilters;
import com.solvenix.dogefut20.mycards.ProgressItemsCreator;

import java.util.ArrayList;
import java.util.List;

public class CardsSelectorFragment extends FiveDragonsFragment {

    private TextView addSelectedButton;
    private GridView gridView;
    /**
     * Passed by reference to each adapter as its trade list. It is only added to and removed from,
     * never replaced, which keeps the highlights in step with the selection.
     */
    private List<Card> selectedItems = new ArrayList<>();
    /**
     * Replaced on each refreshGrid call. The click listener reads it at click time, so a position
     * maps into the list of the latest adapter.
     */
    private List<Card> items;
    private int maxItems;
    /**
     * True for the previously picked page. That page reads getPreviousItems and hides the filter
     * controls.
     */
    private boolean previous;
    private ActivityInterface activityInterface;

    private InventoryCardsGridWithFilters inventoryCardsGridWithFilters;

    public static CardsSelectorFragment newInstance(ActivityInterface activityInterface,
                                                    boolean previous) {
        CardsSelectorFragment fragment = new CardsSelectorFragment();
        fragment.activityInterface = activityInterface;
        fragment.previous = previous;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_item_selection, container, false);
    }

    @Override
    public void initFragment() {
        // Read once at init, so the selection limit in the click listener uses this value.
        maxItems = activityInterface.getMaxItems();

        gridView = (GridView) mainView.findViewById(R.id.gridview);
        gridView.setNumColumns(activityInterface.getNumColumns());

        addSelectedButton = (TextView) mainView.findViewById(R.id.add_skins);

        mainView.findViewById(R.id.screenshot).setVisibility(View.GONE);


        // Hands over the live selection list itself, not a copy.
        addSelectedButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                activityInterface.addItems(selectedItems);
            }
        });

        // refreshGrid must run before the items.size() check below, because it is what loads items
        // and installs the adapter.
        refreshGrid();
        refreshPackInfo();

        if (!previous) {
            initGridAndFilters();
        } else {
            mainView.findViewById(R.id.filter_group).setVisibility(View.GONE);
            mainView.findViewById(R.id.first_row).setVisibility(View.GONE);
        }

        TextView noPlayersText = (TextView) mainView.findViewById(R.id.no_cards_text);
        // Decided only from the first load. The click listener is attached only when that load has
        // cards, and later filter refreshes do not revisit these visibilities.
        if (items.size() == 0) {
            gridView.setVisibility(View.GONE);
            noPlayersText.setVisibility(View.VISIBLE);
            noPlayersText.setText(R.string.no_cards);
        } else {
            gridView.setVisibility(View.VISIBLE);
            noPlayersText.setVisibility(View.GONE);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Card card = items.get(position);

                    // clicking an already selected card deselects it
                    boolean removed = false;
                    // Matches by id, not by object identity. Removing inside the for-each loop
                    // works only because the loop breaks immediately afterwards.
                    for (Card pJP : selectedItems) {
                        if (pJP.id == card.id) {
                            selectedItems.remove(pJP);
                            refreshPackInfo();
                            notifyDataSetChanged();
                            removed = true;
                            break;
                        }
                    }
                    if (!removed) {
                        // With maxItems 10 and ten cards already selected, tapping an unselected
                        // card shows the limit toast and leaves the selection unchanged.
                        if (selectedItems.size() >= maxItems) {
                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getString(R.string.max_10_items, maxItems), Toast.LENGTH_SHORT).show();
                        } else {
                            selectedItems.add(card);
                            refreshPackInfo();
                            notifyDataSetChanged();
                        }
                    }

                }
            });
        }


    }


    private void initGridAndFilters()  {

        // The model hooks let the filter widget pull filter info and progress items from the
        // interface and push refreshes back through refreshGrid.
        inventoryCardsGridWithFilters = new InventoryCardsGridWithFilters(activity, mainView,
                new CardsGridWithFilters.GridWithFiltersModel() {
                    @Override
                    public CardFiltersInfo getItemFiltersInfo() {
                        return activityInterface.getCardFilterInfo();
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

                    }
                }
        );

        // Filters are created, then the autocomplete is seeded with all cards, then the filters
        // are initialised. The grid animator is deferred through initOnGlobalLayout until the
        // layout callback fires.
        inventoryCardsGridWithFilters.createFilters();

        inventoryCardsGridWithFilters.setupAutocomplete(activityInterface.getAllCards());

        inventoryCardsGridWithFilters.initFilters();

        initOnGlobalLayout(() -> inventoryCardsGridWithFilters.initGridAnimator());
    }

    /**
     * Casts whatever adapter the grid currently holds, so it must be called only after refreshGrid
     * has set one.
     */
    public void notifyDataSetChanged() {
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }


    private void refreshPackInfo() {
        addSelectedButton.setText(activity.getString(R.string.add_selected_item, selectedItems.size()));
    }

    /**
     * Builds a new adapter each time instead of updating the old one. The selection survives
     * because the same selectedItems list is passed in, and prices are always off here.
     */
    public void refreshGrid() {

        if (previous) {
            items = activityInterface.getPreviousItems();
        } else {
            items = activityInterface.getItems();
        }
        gridView.setNumColumns(activityInterface.getNumColumns());

        gridView.setAdapter(new CardSelectionAdapter(gridView, selectedItems, items, activity, inflater,
                activityInterface.getCardService(),  false));
    }

    public Card getItemsAtPosition(int position) {
        return items.get(position);
    }

    public interface ActivityInterface {

        List<Card> getItems();

        List<Card> getAllCards();

        void addItems(List<Card> selectedItems);

        int getMaxItems();

        CardService getCardService();

        CardFiltersInfo getCardFilterInfo();

        ProgressItemsCreator getProgressItemsManager();


        List<Card> getPreviousItems();

        int getNumColumns();


    }


}
