/*
 * Filter button for leagues, shown as the league's PNG logo when png is true and as text
 * otherwise. setFilterValue styles the button after the base selection step. setImageAndText fills
 * one row of the league list by the same png rule and returns true.
 */
package com.solvenix.dogefut20.mycards;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.gamemodel.League;
import com.solvenix.dogefut20.utils.ActivityUtils;

public class GridFilterLeague extends GridFilter<League> {

    /**
     * Gives league logo drawables by id for the button and the list rows.
     */
    private ActivityUtils activityUtils;

    public GridFilterLeague(ViewGroup view, ActivityUtils activityUtils) {
        this.activityUtils = activityUtils;
        this.filterTextView = view.findViewById(R.id.allcards_league_text_view);
        this.filterImageView = view.findViewById(R.id.league_filter_image);
        this.filterView = view.findViewById(R.id.allcards_league_layout);
    }

    @Override
    public FilterGridState getFilterGridType() {
        return FilterGridState.LEAGUES;
    }

    @Override
    public void clearFilter() {
        super.clearFilter();
        filterTextView.setText(R.string.league_filter_name);
        filterImageView.setImageDrawable(null);
    }

    @Override
    public void setFilterValue(League league) {
        super.setFilterValue(league);
        if (league.png) {
            filterTextView.setText("");
            filterImageView.setImageDrawable(activityUtils.getPngLeague(league.id));
        } else {
            // Without a logo the button shows the league's name.
            filterTextView.setText(league.name);
            filterImageView.setImageDrawable(null);
        }

        this.filterState = FilterState.CHOSEN;
    }

    @Override
    public boolean setImageAndText(ProgressItem<League> progressItem, ImageView imageView, TextView textView) {
        League league = progressItem.value;
        if (league.png) {
            textView.setText("");
            imageView.setImageDrawable(activityUtils.getPngLeague(league.id));
        } else {
            // List rows show the league's code here, whereas the button shows its name, so a row
            // and the chosen button can read differently.
            textView.setText(league.code);
            imageView.setImageDrawable(null);
        }

        return true;
    }
}
