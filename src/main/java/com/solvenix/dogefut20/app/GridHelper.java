/*
 * Sizes a container like a grid card: its height becomes 1.25 times the grid's column width, so a
 * 200 px column gives 250 px.
 */
package com.solvenix.dogefut20.app;

import android.view.ViewGroup;
import android.widget.GridView;

public class GridHelper {

    public static void setSBCardRatioForView(ViewGroup view, GridView gridView) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        double columnWidth = gridView.getColumnWidth();
        double newHeight = 1.25 * columnWidth;
        params.height = (int) newHeight;
    }
}
