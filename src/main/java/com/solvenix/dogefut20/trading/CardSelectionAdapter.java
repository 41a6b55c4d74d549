/*
 * Adapts a list of cards to grid cells. Each card whose id also appears in the trade list is
 * highlighted with the accent colour, and the rest are left transparent. getView reuses recycled
 * cells, sizes them to the grid and fills them through CardUtils. getItem returns null and
 * getItemId returns zero, so callers look cards up by position in their own list.
 */
package com.solvenix.dogefut20.trading;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.GridHelper;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.gamemodel.Card;

import java.util.List;
import java.util.Set;

public class CardSelectionAdapter extends BaseAdapter {

    /**
     * The cards to highlight. CardsSelectorFragment passes its live selection list here, so after
     * notifyDataSetChanged the highlights follow that list's current contents.
     */
    private List<Card> tradeItems;
    private Activity activity;
    private LayoutInflater inflater;
    private List<Card> items;
    private GridView gridView;
    private CardService cardService;
    private boolean showPrice;
    private Set<InventoryItem> checkedSet;

    public CardSelectionAdapter(GridView gridView,
                                List<Card> tradeItems,
                                List<Card> items,
                                Activity activity,
                                LayoutInflater inflater,
                                CardService cardService,
                                boolean showPrice) {
        this.cardService = cardService;
        this.items = items;
        this.gridView = gridView;
        this.activity = activity;
        this.inflater = inflater;
        this.tradeItems = tradeItems;
        this.showPrice = showPrice;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    // create a card cell for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup cardLayout = (ViewGroup) convertView;
        if (convertView == null) {
            // if it's not recycled, inflate a new cell
            cardLayout = (ViewGroup) inflater.inflate(R.layout.cell_sb_card_selection, parent, false);
        }

        // Applied on every bind, so recycled cells are sized as well as new ones.
        GridHelper.setSBCardRatioForView(cardLayout, gridView);

        Card card = items.get(position);
        // The background is reset on every bind because a recycled cell may still carry the
        // previous card's highlight.
        setSelectionBackground(cardLayout, card);

        CardUtils.initSBCardViews(activity, cardService, card, cardLayout);
        return cardLayout;
    }

    public void setSelectionBackground(ViewGroup cardLayout, Card card) {
        boolean alreadyTraded = false;
        // A linear scan that compares ids, so a different Card object with the same id still
        // counts as traded. The cost per cell grows with the size of the trade list.
        for (Card playerInventoryBean : tradeItems) {
            if (playerInventoryBean.id == card.id) {
                alreadyTraded = true;
                break;
            }
        }
        if (alreadyTraded) {
            cardLayout.setBackgroundColor(activity.getResources().getColor(R.color.ColorAccent));
        } else {
            cardLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
