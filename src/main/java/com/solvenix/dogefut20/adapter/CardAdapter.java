/*
 * Feeds a GridView with one cell per Card from the given list, in list order. Each getView call
 * inflates the sb_card_grid layout only when no recycled view is given, reapplies
 * GridHelper.setSBCardRatioForView against the grid, then fills the cell through
 * CardUtils.initSBCardViews with the CardService.
 */
package com.solvenix.dogefut20.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.GridHelper;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;

import java.util.List;

public class CardAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes made to the caller's list show up after notifyDataSetChanged.
     */
    private List<Card> items;
    private Activity activity;
    private CardService cardService;
    private GridView gridView;

    public CardAdapter(List<Card> items, Activity activity, CardService cardService, GridView gridView) {
        this.cardService = cardService;
        this.items = items;
        this.activity = activity;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Card getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every position reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {

        ViewGroup main;

        if (view == null) {
            // The parent is passed only for layout params; with attachToRoot false the grid does
            // the attaching, and the parameter is reused to hold the new cell.
            viewGroup = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.sb_card_grid, viewGroup, false);
            main = viewGroup;
        } else {
            main = (ViewGroup) view;
        }
        GridHelper.setSBCardRatioForView(main, gridView);

        Card card = items.get(pos);
        CardUtils.initSBCardViews(activity, cardService, card, main);
        return main;
    }

}
