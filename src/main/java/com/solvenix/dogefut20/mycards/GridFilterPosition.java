/*
 * Filter button for player position, shown only as text. The chosen position string replaces the
 * label, and clearing restores the position label.
 */
package com.solvenix.dogefut20.mycards;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut20.R;

public class GridFilterPosition extends GridFilter<String> {

    public GridFilterPosition(ViewGroup view) {
        this.filterTextView = view.findViewById(R.id.allcards_position_text_view);
        this.filterView = view.findViewById(R.id.allcards_position_layout);
    }

    @Override
    public FilterGridState getFilterGridType() {
        return FilterGridState.POSITIONS;
    }

    @Override
    public void clearFilter() {
        super.clearFilter();
        filterTextView.setText(R.string.position);
    }

    @Override
    public void setFilterValue(String value) {
        super.setFilterValue(value);
        // The position string itself is the label, for example "ST".
        filterTextView.setText(value);
        this.filterState = FilterState.CHOSEN;
    }

}
