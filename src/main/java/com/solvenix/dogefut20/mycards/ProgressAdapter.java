/*
 * Draws one grid cell per ProgressItem, showing a count text and a progress ring. A GridFilter,
 * which setGridFilter can replace, first tries to fill the image and name; otherwise a resource
 * image or the filter's text string is used. Cell height is recomputed on every getView from the
 * grid's current column width.
 */
package com.solvenix.dogefut20.mycards;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvenix.dogefut20.R;

import java.util.List;

public class ProgressAdapter extends BaseAdapter {

    private final List<ProgressItem> items;
    private final GridView gridView;
    private Activity activity;
    private GridFilter gridFilter;

    public ProgressAdapter(Activity activity, List<ProgressItem> items, GridView gridView, GridFilter gridFilter) {
        this.items = items;
        this.gridView = gridView;
        this.gridFilter = gridFilter;
        this.activity = activity;
    }


    public void setGridFilter(GridFilter gridFilter) {
        this.gridFilter = gridFilter;
    }

    public GridFilter getGridFilter() {
        return gridFilter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and a layout is inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.cell_collection_filters, parent, false);
        }
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        // Height is the column width times a fixed factor, truncated to int, so cells keep one
        // shape as the columns resize.
        layoutParams.height = (int) (gridView.getColumnWidth() * 1.5416666269302368);

        ProgressItem progressItem = items.get(position);

        ImageView backgroundImage = (ImageView) convertView.findViewById(R.id.backgroundImage);
        TextView optionalName = (TextView) convertView.findViewById(R.id.optionalName);

        TextView count = (TextView) convertView.findViewById(R.id.count);
        count.setText(gridFilter.getCountText(activity, progressItem));

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressRing);
        progressBar.setProgress(progressItem.progress);

        // When the filter declines, a nonzero resId draws that image and clears the text.
        // Otherwise the filter's text is shown and the image is cleared. Both branches set both
        // views, so a recycled cell keeps nothing stale.
        if (!gridFilter.setImageAndText(progressItem, backgroundImage, optionalName)) {
            if (progressItem.resId != 0) {
                backgroundImage.setImageResource(progressItem.resId);
                optionalName.setText("");
            } else {
                String filterStrValue = gridFilter.getFilterStrValue(activity, progressItem);
                optionalName.setText(filterStrValue);
                backgroundImage.setImageResource(0);
            }

        }
        return convertView;
    }


}
