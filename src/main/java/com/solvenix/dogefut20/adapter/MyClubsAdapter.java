/*
 * Displays club inventory items in a grid, one badge cell per InventoryItem, drawn from its club
 * through CardUtils.initSBCardClubView with the LeagueDao. Items flagged onSale show the on_sale
 * text in the cell's market_info view, and other items hide it. Recycled cells are reused when
 * given. The GridHelper ratio is reapplied each time before the cell is filled.
 */
package com.solvenix.dogefut20.adapter;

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
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.LeagueDao;

import java.util.List;

public class MyClubsAdapter extends BaseAdapter {
    private List<InventoryItem> clubs;
    private Activity activity;
    private LayoutInflater inflater;
    private GridView gridView;
    private LeagueDao leagueDao;

    public MyClubsAdapter(List<InventoryItem> clubs, Activity activity,
                          LayoutInflater inflater, LeagueDao leagueDao, GridView gridView) {
        this.leagueDao = leagueDao;
        this.clubs = clubs;
        this.activity = activity;
        this.inflater = inflater;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return clubs.size();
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
        InventoryItem info = clubs.get(pos);

        Club club = info.club;

        CardUtils.initSBCardClubView(this.activity, main, club, leagueDao);

        boolean isSale = info.onSale;

        // market_info must exist in sb_card_grid; otherwise findViewById returns null and the next
        // call throws.
        TextView marketInfo = (TextView) main.findViewById(R.id.market_info);
        // Both outcomes are written because a recycled cell may still show the label from an item
        // that was on sale; GONE also frees the label's space.
        if (isSale) {
            marketInfo.setText(R.string.on_sale);
            marketInfo.setVisibility(View.VISIBLE);
        } else {
            marketInfo.setVisibility(View.GONE);
        }

        return main;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
