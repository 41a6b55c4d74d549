/*
 * Filter button for clubs, shown as the club's PNG badge when png is true and as its code text
 * otherwise. setFilterValue applies this rule to the button after the base selection styling.
 * setImageAndText applies the same rule to one row of the club list and returns true.
 */
package com.solvenix.dogefut20.mycards;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.utils.ActivityUtils;

public class GridFilterClub extends GridFilter<Club> {

    /**
     * Gives badge drawables by club id to both the button and the list rows.
     */
    private ActivityUtils activityUtils;

    public GridFilterClub(ViewGroup view, ActivityUtils activityUtils) {
        this.activityUtils = activityUtils;

        this.filterTextView = view.findViewById(R.id.club_text_view);
        this.filterImageView = view.findViewById(R.id.club_filter_image);
        this.filterView = view.findViewById(R.id.club_layout);
    }

    @Override
    public FilterGridState getFilterGridType() {
        return FilterGridState.CLUBS;
    }

    @Override
    public void clearFilter() {
        super.clearFilter();
        filterTextView.setText(R.string.club_filter_name);
        filterImageView.setImageDrawable(null);
    }

    @Override
    public void setFilterValue(Club club) {
        super.setFilterValue(club);
        // Exactly one of image and text is filled; the other is cleared so a previous club's badge
        // or code does not linger.
        if (club.png) {
            filterTextView.setText("");
            filterImageView.setImageDrawable(activityUtils.getPngBadge(club.id));
        } else {
            filterTextView.setText(club.code);
            filterImageView.setImageDrawable(null);
        }
        this.filterState = FilterState.CHOSEN;
    }

    @Override
    public boolean setImageAndText(ProgressItem<Club> progressItem, ImageView imageView, TextView textView) {
        Club club = progressItem.value;
        if (club.png) {
            textView.setText("");
            imageView.setImageDrawable(activityUtils.getPngBadge(club.id));
        } else {
            textView.setText(club.code);
            imageView.setImageDrawable(null);
        }
        // True tells the caller this row's image and text are already set.
        return true;
    }
}
