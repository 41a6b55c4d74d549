/*
 * Shows tournament trophies in a grid, one cell per Trophy with an image, a name and a count. The
 * image is loaded by file name from the tournaments asset folder through ActivityUtils. The name
 * is split before its Tournament suffix onto a second line. Trophies with count 0 are faded to 40%
 * with the count hidden, and others are opaque with the count shown.
 */
package com.solvenix.dogefut20.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class TrophyAdapter extends BaseAdapter {
    private List<Trophy> trophies;
    private Activity activity;
    private LayoutInflater inflater;

    public TrophyAdapter(List<Trophy> trophyList, Activity activity, LayoutInflater inflater) {
        this.trophies = trophyList;
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return trophies.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewGroup itemView;

        if (view == null) {
            itemView = (ViewGroup) inflater.inflate(R.layout.tournament_thropy_elem, viewGroup, false);
        } else {
            itemView = (ViewGroup) view;
        }

        ActivityUtils activityUtils = new ActivityUtils(activity);

        Trophy trophy = trophies.get(position);

        View tournament_image = itemView.findViewById(R.id.tournament_image);
        TextView tournament_name = (TextView) itemView.findViewById(R.id.tournament_name);
        TextView tournament_cnt = (TextView) itemView.findViewById(R.id.cnt);

        // Set as the view's background, so the drawable fills the view's bounds.
        tournament_image.setBackground(activityUtils.getPngImageFromAsset("tournaments", trophy.trophyFile));
        // Every occurrence of " Tournament", including its leading space, is replaced: "Gold
        // Tournament" becomes "Gold", a line break, then "Tournament". Names without it are
        // unchanged.
        tournament_name.setText(trophy.trophyName.replace(" Tournament", "\nTournament"));

        // Both branches set alpha and visibility, so a recycled cell drops the state of the trophy
        // it showed before.
        if (trophy.cnt == 0) {
            itemView.setAlpha(0.4f);
            tournament_cnt.setVisibility(View.GONE);
        } else {
            itemView.setAlpha(1f);
            tournament_cnt.setVisibility(View.VISIBLE);
            tournament_cnt.setText(String.valueOf(trophy.cnt));
        }

        return itemView;
    }
}
