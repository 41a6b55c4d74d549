/*
 * Renders a collection book of club badges, one grid cell per CardInfo, drawn from its club
 * through CardUtils.initSBCardClubView with the LeagueDao. Entries whose isNew flag is false are
 * faded to 30% opacity, and new ones stay opaque. Each call reuses a recycled cell when one is
 * given and reapplies the GridHelper ratio against the grid. It also resets every value it sets.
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
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.LeagueDao;

import java.util.List;

public class CollectionBadgesBookAdapter extends BaseAdapter {
    /**
     * Final and stored by reference; the adapter neither copies nor edits the list.
     */
    private final List<CardInfo> playersInfo;
    private final Activity activity;
    private final LayoutInflater inflater;
    private final GridView gridView;
    private final LeagueDao leagueDao;

    public CollectionBadgesBookAdapter(List<CardInfo> playersInfo, Activity activity,
                                       LayoutInflater inflater, LeagueDao leagueDao, GridView gridView) {
        this.leagueDao = leagueDao;
        this.playersInfo = playersInfo;
        this.activity = activity;
        this.inflater = inflater;
        this.gridView = gridView;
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
            viewGroup = (ViewGroup) inflater.inflate(R.layout.sb_card_grid, viewGroup, false);
            main = viewGroup;
        } else {
            main = (ViewGroup) view;
        }
        GridHelper.setSBCardRatioForView(main, gridView);
        CardInfo info = playersInfo.get(pos);

        Club club = info.club;

        CardUtils.initSBCardClubView(this.activity, main, club, leagueDao);

        // Both branches set alpha because a recycled cell keeps the opacity of the entry it last
        // showed; a faded cell reused for a new entry would otherwise stay at 0.3.
        if (!info.isNew) {
            main.setAlpha(0.3f);
        } else {
            main.setAlpha(1f);
        }

        return main;
    }

}
