/*
 * Renders a collection book of player cards, one grid cell per CardInfo, drawn from its card
 * through CardUtils.initSBCardViews with the CardService. Entries marked isNew show at full
 * opacity and the rest at 30%. The inflater comes from the activity at construction. Each getView
 * call reuses a recycled cell when one is given and reapplies the GridHelper ratio before filling
 * it.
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
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;

import java.util.List;

public class CollectionBookAdapter extends BaseAdapter {
    private final List<CardInfo> playersInfo;
    private final Activity activity;
    private final LayoutInflater inflater;
    private final GridView gridView;
    private final CardService cardService;

    public CollectionBookAdapter(List<CardInfo> playersInfo, Activity activity, CardService cardService, GridView gridView) {
        this.cardService = cardService;
        this.playersInfo = playersInfo;
        this.activity = activity;
        this.gridView = gridView;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return playersInfo.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {

        ViewGroup main;
        if (view == null) {
            // Inflated against the grid without attaching; the parameter is overwritten with the
            // new cell, which is then returned as main.
            viewGroup = (ViewGroup) inflater.inflate(R.layout.sb_card_grid, viewGroup, false);
            main = viewGroup;
        } else {
            main = (ViewGroup) view;
        }
        GridHelper.setSBCardRatioForView(main, gridView);
        CardInfo info = playersInfo.get(pos);

        Card player = info.card;

        CardUtils.initSBCardViews(this.activity, cardService, player, main);

        // Set in both branches because of recycling: a new entry shown in a cell last used for a
        // faded one would otherwise keep alpha 0.3.
        if (!info.isNew) {
            main.setAlpha(0.3f);
        } else {
            main.setAlpha(1f);
        }

        return main;
    }

}
