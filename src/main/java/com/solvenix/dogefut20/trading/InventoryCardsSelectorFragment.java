/*
 * Shows one tab's cards in a grid and lets the user build a list of cards, up to a limit set by
 * the host, to hand back through addItems. All data comes from the ActivityInterface: the tab
 * index picks the card list, and tab 0 also gets search filters that rebuild the grid through
 * refreshGrid. selectedItems is the single selection state. It is passed to each new
 * InventoryCardSelectionAdapter as its highlight list, so clicks change it in place and then ask
 * the adapter to redraw.
 */
package com.solvenix.dogefut20.trading;

import android.util.Log;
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
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.mycards.CardFiltersInfo;
import com.solvenix.dogefut20.mycards.CardsGridWithFilters;
import com.solvenix.dogefut20.mycards.InventoryCardsGridWithFilters;
import com.solvenix.dogefut20.mycards.ProgressItemsCreator;

import java.util.ArrayList;
import java.util.List;

public class InventoryCardsSelectorFragment extends FiveDragonsFragment {
	private ActivityInterface activityInterface;

    private GridView gridView;
    private TextView addSelectedButton;
    /**
     * Lives as long as the fragment and is shared by reference with every adapter that refreshGrid
     * creates, and with addItems.
     */
    private List<InventoryCard> selectedItems = new ArrayList<>();
    private List<InventoryCard> items;
    private int maxItems;
    /**
     * Tab index from newInstance; it chooses which list getItems returns and whether filters are
     * shown.
     */
    private int position;
    private InventoryCardsGridWithFilters inventoryCardsGridWithFilters;

    public static  InventoryCardsSelectorFragment newInstance(ActivityInterface activityInterface, int position) {
    	InventoryCardsSelectorFragment  inventoryCardsSelectorFragment = new InventoryCardsSelectorFragment();
    	inventoryCardsSelectorFragment.activityInterface = activityInterface;
    	inventoryCardsSelectorFragment.position = position;
    	return inventoryCardsSelectorFragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_item_selection, container, false);
    }

	@Override
	public void initFragment() {
	    // Without an interface nothing is set up, and the inflated layout is left as it is.
	    if(activityInterface == null) return;
	    Log.i("smok", "initFragment(1)");
		maxItems = activityInterface.getMaxItems();
		gridView = (GridView) mainView.findViewById(R.id.gridview);
        gridView.setNumColumns(activityInterface.getNumColumns());

		mainView.findViewById(R.id.screenshot).setVisibility(View.GONE);
        addSelectedButton = (TextView) mainView.findViewById(R.id.add_skins);
        addSelectedButton.setOnClickListener(new OnOneOffClickListener() {
			@Override
			public void onOneClick(View v) {
				// Passes the live selectedItems list, not a copy.
				activityInterface.addItems(selectedItems);
			}
		});

        TextView noCardsText = (TextView) mainView.findViewById(R.id.no_cards_text);

        // Order matters here. refreshGrid needs gridView and fills items, which the emptiness
        // check below reads, and refreshPackInfo needs addSelectedButton.
        refreshGrid();
		refreshPackInfo();

        if(position == 0) {
            initGridAndFilters();
        } else {
            mainView.findViewById(R.id.filter_group).setVisibility(View.GONE);
            mainView.findViewById(R.id.first_row).setVisibility(View.GONE);
        }

        // The click listener is registered only when this first loaded list has cards.
        if(items.size() == 0) {
            gridView.setVisibility(View.GONE);
            noCardsText.setVisibility(View.VISIBLE);
            noCardsText.setText(R.string.no_cards);
        } else {
            gridView.setVisibility(View.VISIBLE);
            noCardsText.setVisibility(View.GONE);
            gridView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            InventoryCard clickedItem = items.get(position);

                            // Clicking a selected card deselects it, otherwise it is added if there is room
                            boolean foundInSelection = false;
                            // Matching is by inventoryId. The loop breaks right after remove, so
                            // the list is not iterated further once it has been changed.
                            for (InventoryCard item: selectedItems) {
                                if(item.inventoryId == clickedItem.inventoryId) {
                                    foundInSelection = true;
                                    selectedItems.remove(item);
                                    refreshPackInfo();
                                    notifyDataSetChanged();
                                    break;
                                }
                            }

                            if(!foundInSelection) {
                                // With maxItems 10 and 10 cards selected, an eleventh card is
                                // refused with a toast, while deselecting still works.
                                if (selectedItems.size() >= maxItems) {
                                    Toast.makeText(activity.getApplicationContext(),
                                            activity.getString(R.string.max_10_items, maxItems),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    selectedItems.add(clickedItem);
                                    refreshPackInfo();
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
            }

        Log.i("smok", "initFragment(2)");
	}

	/**
	 * Redraws the grid so that cell highlights follow selectedItems.
	 */
	public void notifyDataSetChanged() {
        ((BaseAdapter )gridView.getAdapter()).notifyDataSetChanged();
    }
	
	private void refreshPackInfo() {
	    addSelectedButton.setText(activity.getString(R.string.add_selected_item, selectedItems.size())); 
    }

    /**
     * Builds a new adapter rather than updating the old one, so the grid shows the current items
     * list. selectedItems is kept, so earlier picks stay highlighted after filtering.
     */
    public void refreshGrid() {
        Log.i("smok", "refreshGrid(1)");
        items = activityInterface.getItems(position);
        Log.i("smok", "refreshGrid(2)");
    	gridView.setNumColumns(activityInterface.getNumColumns());
        gridView.setAdapter(new InventoryCardSelectionAdapter(gridView,
				selectedItems, items, activity, inflater, false));
    }
	
	public InventoryCard getItemsAtPosition(int position) {
		return items.get(position);
	}

    /**
     * Only called for tab 0. The filters are created, given autocomplete over all cards and then
     * initialised; refreshGridAdapter sends filter changes back to refreshGrid.
     */
    private void initGridAndFilters() {
        inventoryCardsGridWithFilters = new InventoryCardsGridWithFilters(activity, mainView, new CardsGridWithFilters.GridWithFiltersModel() {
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
        });
        inventoryCardsGridWithFilters.createFilters();
        inventoryCardsGridWithFilters.setupAutocomplete(activityInterface.getAllItems());
        inventoryCardsGridWithFilters.initFilters();

        // The grid animator is set up after a layout pass, once view sizes are known.
        initOnGlobalLayout(() -> {
            inventoryCardsGridWithFilters.initGridAnimator();
        });
    }


    /**
     * Host contract that supplies the card lists, limits and filter helpers for every tab;
     * getItems is called with the tab index.
     */
    public interface ActivityInterface {
        List<InventoryCard> getItems(int position);

        List<Card> getAllItems();

        void addItems(List<InventoryCard> inventoryCard);

        int getMaxItems();

        int getNumColumns();

        CardFiltersInfo getCardFilterInfo();

        ProgressItemsCreator getProgressItemsManager();

        CardService getCardService();
    }
}
