/*
 * Filter button for nations. Whether the nation is chosen or shown as a list row, it appears only
 * as its flag image with the label blanked, looked up by nation id. Clearing restores the country
 * label and removes the flag.
 */
package com.solvenix.dogefut20.mycards;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.gamemodel.Nation;
import com.solvenix.dogefut20.utils.ActivityUtils;

public class GridFilterNation extends GridFilter<Nation> {

    /**
     * Gives flag drawables by nation id for the button and list rows.
     */
    private ActivityUtils activityUtils;

    public GridFilterNation(ViewGroup view, ActivityUtils activityUtils) {
        this.activityUtils = activityUtils;
        this.filterTextView = view.findViewById(R.id.allcards_nation_text_view);
        this.filterImageView = view.findViewById(R.id.nation_filter_image);
        this.filterView = view.findViewById(R.id.allcards_nation_layout);
    }

    @Override
    public FilterGridState getFilterGridType() {
        return FilterGridState.NATIONS;
    }

    @Override
    public void clearFilter() {
        super.clearFilter();
        filterTextView.setText(R.string.country_filter_name);
        filterImageView.setImageDrawable(null);
    }

    @Override
    public void setFilterValue(Nation nation) {
        super.setFilterValue(nation);
        filterTextView.setText("");
        // Unlike clubs and leagues there is no text fallback; every nation is drawn from its flag.
        filterImageView.setImageDrawable(activityUtils.getPngFlagNationId(nation.getId()));
        this.filterState = FilterState.CHOSEN;
    }

    @Override
    public boolean setImageAndText(ProgressItem<Nation> progressItem, ImageView imageView, TextView textView) {
        Nation nation = progressItem.value;
        textView.setText("");
        // Same flag lookup as the chosen button, so a row and the button match.
        imageView.setImageDrawable(activityUtils.getPngFlagNationId(nation.getId()));

        return true;
    }
}
