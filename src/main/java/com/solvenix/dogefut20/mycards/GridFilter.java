/*
 * Base for one filter button above the cards grid. It holds the button's views, the model that
 * takes the selected value, and whether a value is chosen. Subclasses bind the views in their
 * constructors. Their overrides of clearFilter and setFilterValue call these base versions, which
 * switch font and selected state and pass the value, or null, to the model. They then change the
 * label or icon.
 */
package com.solvenix.dogefut20.mycards;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.solvenix.dogefut20.R;

public abstract class GridFilter<T> {

    protected GridFilterModel model;
    /**
     * Set to CHOSEN by subclass setFilterValue overrides and back to EMPTY by GridFilterAnimator
     * when a tap clears a chosen filter.
     */
    protected FilterState filterState = FilterState.EMPTY;
    protected ImageView filterImageView;
    protected TextView filterTextView;
    protected View filterView;

    public void clearFilter() {
        clearColor();
        model.setValue(null);
    }

    public void setFilterValue(T value) {
        setSelected();
        model.setValue(value);
    }

    public String getFilterStrValue(Context context, ProgressItem progressItem) {
        return progressItem.value.toString();
    }

    public void setModel(GridFilterModel<T> model) {
        this.model = model;
    }

    public String getCountText(Activity activity, ProgressItem<T> progressItem) {
        return progressItem.have + "/" + progressItem.all;
    }

    /**
     * Returns false here; every override shown fills the row's image and text itself and returns
     * true.
     */
    public boolean setImageAndText(ProgressItem<T> progressListItem, ImageView imageView, TextView textView) {
        return false;
    }

    public interface GridFilterModel<T> {
        void setValue(T value);
    }

    protected void clearColor() {
        Typeface dinMedium = ResourcesCompat.getFont(filterView.getContext(), R.font.din_medium);
        filterTextView.setTypeface(dinMedium);
        filterView.setSelected(false);
    }

    protected void setSelected() {
        Typeface dinBold = ResourcesCompat.getFont(filterView.getContext(), R.font.din_bold);
        filterTextView.setTypeface(dinBold);
        filterView.setSelected(true);
    }

    public abstract FilterGridState getFilterGridType();

}
