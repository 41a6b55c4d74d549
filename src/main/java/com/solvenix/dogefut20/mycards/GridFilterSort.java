/*
 * Sort button, which has an icon but no text view. filterImageView and filterView are the same
 * view. clearFilter and setFilterValue skip the base versions, whose font change would use the
 * null filterTextView. They only pass the value to the model and swap the icon between off and on.
 */
package com.solvenix.dogefut20.mycards;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;

public class GridFilterSort extends GridFilter<GridSortType> {

    public GridFilterSort(ViewGroup view) {
        this.filterTextView = null;
        this.filterImageView = view.findViewById(R.id.sort_filter);
        this.filterView = view.findViewById(R.id.sort_filter);
    }

    @Override
    public FilterGridState getFilterGridType() {
        return FilterGridState.SORT;
    }

    @Override
    public void clearFilter() {
        model.setValue(null);
        filterImageView.setImageResource(R.drawable.sort_off_small);
    }

    @Override
    public void setFilterValue(GridSortType value) {
        model.setValue(value);
        filterImageView.setImageResource(R.drawable.sort_on_small);
        this.filterState = FilterState.CHOSEN;
    }

    @Override
    public String getCountText(Activity activity, ProgressItem<GridSortType> progressItem) {
        // In the list, the count slot shows the sort's description string instead of a have/all
        // fraction.
        return activity.getString(progressItem.value.getDescResId());
    }

    @Override
    public boolean setImageAndText(ProgressItem<GridSortType> progressListItem, ImageView imageView, TextView textView) {
        GridSortType gridSortType = progressListItem.value;
        // The row label is the short name, such as the OVR string.
        textView.setText(gridSortType.getResId());
        imageView.setImageDrawable(null);
        return true;
    }
}
