/*
 * Binds the player's club listings into a grid. Recycled cell views are reused, each cell is
 * resized to the grid's card ratio, and then the club card, the price and a status label are
 * drawn. The label shows SOLD first, then not-found when the inventory item id is null, and is
 * hidden otherwise.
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
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.LeagueDao;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class MyClubItemsOnSaleAdapter extends BaseAdapter {
    private LeagueDao leagueDao;
    private Activity activity;
    private List<MyClubItemOnSale> playersInfo;
    private LayoutInflater inflater;
    private GridView gridView;

    public MyClubItemsOnSaleAdapter(List<MyClubItemOnSale> playersInfo, Activity activity, LeagueDao leagueDao, GridView gridView) {
        this.leagueDao = leagueDao;
        this.playersInfo = playersInfo;
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return playersInfo.size();
    }

    /**
     * Items are not exposed through the adapter: getItem returns null and getItemId returns 0 for
     * every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup cardView = null;

        if (convertView == null) {
            cardView = (ViewGroup) inflater.inflate(R.layout.sb_card_grid, parent, false);
        } else {
            cardView = (ViewGroup) convertView;
        }

        // Resizes every cell, recycled or new, to the card aspect ratio for this grid.
        GridHelper.setSBCardRatioForView(cardView, gridView);

        MyClubItemOnSale myItem = playersInfo.get(position);
        Club club = myItem.club;
        CardUtils.initSBCardClubView(activity, cardView, club, leagueDao);

        int price = myItem.price;
        TextView priceView = cardView.findViewById(R.id.price_info);
        // A price of 0 hides the price label instead of showing a zero amount.
        if (price != 0) {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(ActivityUtils.formatCurrency(price));
        } else {
            priceView.setVisibility(View.GONE);
        }


        TextView marketInfo = cardView.findViewById(R.id.market_info);


        // Every branch sets the label's visibility, so a recycled cell never keeps a status left
        // over from another listing.
        if (myItem.sold) {
            marketInfo.setText(R.string.SOLD);
            marketInfo.setVisibility(View.VISIBLE);
        } else if (myItem.inventoryItemId == null) {
            marketInfo.setText(R.string.not_found);
            marketInfo.setVisibility(View.VISIBLE);
        } else {
            marketInfo.setVisibility(View.GONE);
        }
        return cardView;
    }
}
