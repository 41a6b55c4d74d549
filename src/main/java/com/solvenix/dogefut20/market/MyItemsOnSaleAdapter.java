/*
 * Renders a grid of market card tiles, one per MyItemOnSale in the list it is given. Each tile is
 * sized to the grid by GridHelper and filled with card art by CardUtils, then gets a price label
 * and a status label. The list is kept by reference, not copied, so the owning fragment can remove
 * entries from it and call notifyDataSetChanged to shrink the grid.
 */
package com.solvenix.dogefut20.market;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.GridHelper;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class MyItemsOnSaleAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private GridView gridView;
    private List<MyItemOnSale> playersInfo;
    private CardService cardService;


    public MyItemsOnSaleAdapter(List<MyItemOnSale> finalList, Activity activity, CardService cardService, GridView gridView) {
        this.cardService = cardService;
        this.playersInfo = finalList;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return playersInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed; click handlers look entries up by position in
        // the owning fragment's list instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup cardView = null;
        // Recycled tiles come back with the previous item's labels, so every label below is
        // explicitly set to VISIBLE or GONE on each call to avoid stale price or status text.
        if(convertView == null) {
            cardView = (ViewGroup) inflater.inflate(R.layout.sb_card_grid, parent, false);
        } else {
            cardView = (ViewGroup) convertView;
        }

        // Sizing runs on reused tiles too, so the ratio follows the grid's current column layout.
        GridHelper.setSBCardRatioForView(cardView, gridView);

        MyItemOnSale myItemOnSale = playersInfo.get(position);
        Card player = myItemOnSale.card;

        CardUtils.initSBCardViews(activity, cardService, player, cardView);

        int myPrice = myItemOnSale.price;
        // A price of 0 hides the label. Any other value, e.g. 1500, is shown as the text from
        // ActivityUtils.formatCurrency(1500).
        if(myPrice != 0) {
            TextView priceText = cardView.findViewById(R.id.price_info);
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(ActivityUtils.formatCurrency(myPrice));
        } else {
            cardView.findViewById(R.id.price_info).setVisibility(View.GONE);
        }

        TextView soldText = cardView.findViewById(R.id.market_info);
        // Status precedence: sold shows SOLD even without an inventory card. An unsold entry with
        // no inventory card shows not_found. Otherwise the label is hidden.
        if(myItemOnSale.sold) {
            soldText.setText(R.string.SOLD);
            soldText.setVisibility(View.VISIBLE);
        } else if(myItemOnSale.inventoryCard == null) {
            soldText.setText(R.string.not_found);
            soldText.setVisibility(View.VISIBLE);
        } else {
            soldText.setVisibility(View.GONE);
        }

        return cardView;
    }
}
