/*
 * Backs a card grid used when picking cards for a trade, drawing each card cell and highlighting
 * cards already in the trade list. It has two modes. While checkedSet is null the grid only
 * displays cards and highlights; after startSelectionMode it also keeps a set of checked cards
 * shown with checkbox icons. canBeAdded keeps cards that are on sale or marked favourite out of
 * that set. tradeItems is the caller's list held by reference, so changes to it appear on the next
 * redraw.
 */
package com.solvenix.dogefut20.trading;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.GridHelper;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InventoryCardSelectionAdapter extends BaseAdapter {
    private List<InventoryCard> items;
    private Activity activity;
    private LayoutInflater inflater;
    private GridView gridView;
    private List<InventoryCard> tradeItems;
    private boolean showPrice;
    /**
     * This is null outside selection mode, and the null value itself is the mode flag read by
     * isInSelectionMode and refreshSelected.
     */
    private Set<InventoryCard> checkedSet;

    /*
    Grid can operate in two different modes:
    - in normal mode it's read only
    - in selection mode it allows to pick cards
     */
    public InventoryCardSelectionAdapter(GridView gridView, List<InventoryCard> tradeItems,
                                         List<InventoryCard> items, Activity activity,
                                         LayoutInflater inflater, boolean showPrice) {
        this.gridView = gridView;
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
        this.tradeItems = tradeItems;
        this.showPrice = showPrice;
        checkedSet = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell cards apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup cardViewGroup;

        if (convertView == null) {
            cardViewGroup = (ViewGroup) inflater.inflate(
                    R.layout.cell_sb_card_selection, parent, false);
        } else {
            cardViewGroup = (ViewGroup) convertView;
        }

        // The card ratio is applied on every bind, to recycled cells as well as freshly inflated
        // ones.
        GridHelper.setSBCardRatioForView(cardViewGroup, gridView);

        final InventoryCard inventoryCard = items.get(position);

        setSelectionBackground(cardViewGroup, inventoryCard);

        CardService cardService = ((MainActivity) activity).getAppManager().getCardService();
        CardUtils.initSBCardViewForMyCards(activity, cardService, inventoryCard,
                cardViewGroup);

        TextView marketInfo = cardViewGroup.findViewById(R.id.market_info);
        if (inventoryCard.onSale) {
            marketInfo.setText(R.string.on_sale);
            marketInfo.setVisibility(View.VISIBLE);
        } else {
            marketInfo.setVisibility(View.GONE);
        }

        refreshSelected(cardViewGroup, inventoryCard);

        return cardViewGroup;
    }

    /**
     * Matching is by inventoryId rather than object identity, so a different InventoryCard
     * instance for the same inventory entry is still highlighted. Cells without a match are reset
     * to colour 0 (transparent), which clears a highlight left on a recycled cell.
     */
    public void setSelectionBackground(ViewGroup cardViewGroup, InventoryCard inventoryCard) {
        boolean contains = false;
        for (InventoryCard item : tradeItems) {
            if (item.inventoryId == inventoryCard.inventoryId) {
                contains = true;
                break;
            }
        }

        if (contains) {
            cardViewGroup.setBackgroundColor(activity.getResources().getColor(R.color.ColorAccent));
        } else {
            cardViewGroup.setBackgroundColor(0);
        }
    }

    public void refreshSelected(ViewGroup cardViewGroup, InventoryCard inventoryCard) {
        ImageView checkBox = cardViewGroup.findViewById(R.id.checkbox);
        // The checkbox is hidden outside selection mode and for cards that canBeAdded refuses, so
        // on-sale or favourite cards never show one.
        if (checkedSet == null || !canBeAdded(inventoryCard)) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            if (checkedSet.contains(inventoryCard)) {
                checkBox.setImageResource(R.drawable.checkbox_on);
            } else {
                checkBox.setImageResource(R.drawable.checkbox_off);
            }
        }
    }

    public boolean isInSelectionMode() {
        return checkedSet != null;
    }

    /**
     * Toggles one card and redraws only the given cell. It is valid only in selection mode, since
     * checkedSet is used without a null check. A checked card can always be unchecked, but
     * checking still goes through canBeAdded.
     */
    public void setChecked(View convertView, InventoryCard inventoryCard) {
        if (checkedSet.contains(inventoryCard)) {
            checkedSet.remove(inventoryCard);
        } else {
            if (canBeAdded(inventoryCard)) {
                checkedSet.add(inventoryCard);
            }
        }
        refreshSelected((ViewGroup) convertView, inventoryCard);
    }

    public Set<InventoryCard> getCheckedSet() {
        return checkedSet;
    }

    /**
     * Like setChecked and addToSelection, this requires selection mode.
     */
    public void clearSelection() {
        checkedSet.clear();
    }

    public void addToSelection(List<InventoryCard> items) {
        for (InventoryCard item : items) {
            if (canBeAdded(item)) {
                checkedSet.add(item);
            }
        }
    }

    public void disableSelectionMode() {
        checkedSet = null;
    }

    /**
     * Enters selection mode with a fresh set and checks the first card only if allowed. It then
     * redraws the whole grid so that every visible cell shows its checkbox.
     */
    public void startSelectionMode(InventoryCard inventoryCard) {
        checkedSet = new HashSet<>();
        if (canBeAdded(inventoryCard)) {
            checkedSet.add(inventoryCard);
        }
        notifyDataSetChanged();
    }

    private boolean canBeAdded(InventoryCard inventoryCard) {
        return !inventoryCard.onSale && !inventoryCard.favorite;
    }
}
