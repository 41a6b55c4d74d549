/*
 * Shows position-change cards from the inventory in a grid, one cell per InventoryItem, each drawn
 * from its positionChangeCard through CardUtils.initSBPosView. The inflater is taken from the
 * activity at construction. getView inflates sb_card_grid only when no view is recycled and
 * reapplies the GridHelper ratio on every call.
 */
package com.solvenix.dogefut20.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.GridHelper;
import com.solvenix.dogefut20.cards.InventoryItem;

import java.util.List;

public class PosCardsAdapter extends BaseAdapter {
    private List<InventoryItem> posCards;
    private Activity activity;
    private LayoutInflater inflater;
    private GridView gridView;

    public PosCardsAdapter(List<InventoryItem> cards, Activity activity, GridView gridView) {
        this.posCards = cards;
        this.activity = activity;
        // Taken once here and reused for every new cell.
        this.inflater = activity.getLayoutInflater();
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return posCards.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {

        ViewGroup main;

        if (view == null) {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.sb_card_grid, viewGroup, false);
            main = viewGroup;
        } else {
            main = (ViewGroup) view;
        }
        GridHelper.setSBCardRatioForView(main, gridView);
        InventoryItem en = posCards.get(pos);

        // Only the item's positionChangeCard is passed on; the other InventoryItem fields are not
        // read here.
        CardUtils.initSBPosView(en.positionChangeCard, main);

        return main;
    }

}
