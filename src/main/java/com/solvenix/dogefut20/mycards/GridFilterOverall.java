/*
 * Filter button for overall rating, shown only as text. filterImageView is never bound here, so it
 * stays null, and the base setImageAndText leaves list rows to their default.
 */
package com.solvenix.dogefut20.mycards;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut20.R;

public class GridFilterOverall extends GridFilter<Integer> {

    public GridFilterOverall(ViewGroup view) {
        this.filterTextView = view.findViewById(R.id.allcards_overall_text_view);
        this.filterView = view.findViewById(R.id.allcards_overall_layout);
    }

    @Override
    public FilterGridState getFilterGridType() {
        return FilterGridState.OVERALLS;
    }

    @Override
    public void clearFilter() {
        super.clearFilter();
        filterTextView.setText(R.string.overall);
    }

    @Override
    public void setFilterValue(Integer value) {
        super.setFilterValue(value);
        // The chosen number becomes the label, for example 85 shows as "85".
        filterTextView.setText(String.valueOf(value));
        this.filterState = FilterState.CHOSEN;
    }

}
