/*
 * Pairs a sort column with its direction, ascending when true.
 */
package com.solvenix.dogefut20.mycards;

public class GridSort {

    public GridSortType gridSortType;
    public boolean ascending;

    public GridSort(GridSortType gridSortType, boolean ascending) {
        this.gridSortType = gridSortType;
        this.ascending = ascending;
    }
}
