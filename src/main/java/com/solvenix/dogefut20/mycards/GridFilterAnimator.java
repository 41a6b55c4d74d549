/*
 * Slides between the cards grid and a second grid that lists the choices for one filter. A tap on
 * a button registered by addFilter runs afterOnClickFilter, then onFilterClick, which either
 * clears a chosen filter or loads that filter's items and slides the list in. Picking an item sets
 * the filter's value, refreshes the cards through gridRefresher and slides back. gridExpanded,
 * filterGridState and inAnimation are shared by every filter, since one filter grid serves them
 * all.
 */
package com.solvenix.dogefut20.mycards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.framework.OnAnimationEndListener;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class GridFilterAnimator {

    private Activity activity;
    private Runnable gridRefresher;
    private View gridsLayout;
    private GridView gridView;
    private GridView filterGridView;
    private boolean gridExpanded;
    /**
     * Type of the list now loaded in the filter grid; EMPTY forces the next tap on any filter to
     * reload.
     */
    private FilterGridState filterGridState = FilterGridState.EMPTY;
    private Runnable afterOnClickFilter;
    /**
     * Cleared only by finishAnimatorListener; while true, onFilterClick ignores taps.
     */
    private boolean inAnimation;

    public GridFilterAnimator(Activity activity, View gridsLayout, Runnable gridRefresher, Runnable afterOnClickFilter) {
        this.activity = activity;
        this.gridView = (GridView) gridsLayout.findViewById(R.id.gridview);
        this.filterGridView = (GridView) gridsLayout.findViewById(R.id.grid_view_filter);
        this.gridsLayout = gridsLayout;
        this.gridRefresher = gridRefresher;
        this.afterOnClickFilter = afterOnClickFilter;
    }

    /**
     * Parks the filter grid one layout width to the right, where animateGrid(true) starts it, so
     * gridsLayout must already be laid out.
     */
    public void initGridAnimator() {
        filterGridView.setTranslationX(gridsLayout.getWidth());
    }

    public GridView getGridView() {
        return gridView;
    }

    /**
     * Tap on an empty filter while its own list is open closes it. If another filter's list is
     * open, that list slides out and this one slides in. If no list is open, this filter's list
     * opens, reloaded first unless the filter grid still holds its items. A tap on a chosen filter
     * clears it, refreshes the cards and closes any open list.
     */
    private <T> void onFilterClick(final GridFilter<T> gridFilter, final ProgressItemsProvider progressItemsProvider) {
        Log.i("smok", "onFilterClick");
        if (inAnimation) return;

        if (gridFilter.filterState == FilterState.EMPTY) {
            if (gridExpanded) {
                if (filterGridState == gridFilter.getFilterGridType()) {
                    animateGrid(false);
                } else {
                    // This listener replaces finishAnimatorListener, so inAnimation stays true
                    // until the follow-up slide-in ends.
                    animateGrid(false, new OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            fillGrid(gridFilter, progressItemsProvider);
                            animateGridWhenReady(true);
                        }
                    });
                }
            } else {
                if (filterGridState == gridFilter.getFilterGridType()) {
                    animateGrid(true);
                } else {
                    fillGrid(gridFilter, progressItemsProvider);
                    animateGridWhenReady(true);
                }
            }
        } else {
            // Reset here because clearFilter leaves filterState alone; the next tap on this filter
            // opens its list.
            gridFilter.filterState = FilterState.EMPTY;
            gridFilter.clearFilter();
            gridRefresher.run();
            if (gridExpanded) {
                animateGrid(false);
            }
        }
    }

    // Waits for the filter grid to be laid out before animating it.
    private void animateGridWhenReady(final boolean expand) {
        filterGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so the slide runs once, on the next layout pass only.
                        filterGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Log.i("smok", "start2");
                        animateGrid(expand);
                    }
                });
    }

    private void animateGrid(final boolean gridExpanded) {
        animateGrid(gridExpanded, finishAnimatorListener);
    }

    private Animator.AnimatorListener finishAnimatorListener = new OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            inAnimation = false;
        }
    };

    /**
     * gridExpanded is set at the start, so it tells where the grids are heading. Both grids move
     * by the same offset: with width 1080, expanding takes the cards grid from 0 to -1080 and the
     * filter grid from 1080 to 0, and collapsing reverses both.
     */
    private void animateGrid(final boolean gridExpanded, Animator.AnimatorListener onEndAnimatorListener) {
        this.gridExpanded = gridExpanded;
        inAnimation = true;
        int width = gridsLayout.getWidth();
        int startMain = gridExpanded ? 0 : -(width);
        int endMain = gridExpanded ? -(width) : 0;

        ObjectAnimator translateMainAnimator = ObjectAnimator.ofFloat(gridView, "translationX", startMain, endMain);
        ObjectAnimator translateFilterAnimator = ObjectAnimator.ofFloat(filterGridView, "translationX", startMain + width, endMain + width);
        AnimatorSet animSetXY = new AnimatorSet();
        translateMainAnimator.setDuration(500);
        translateFilterAnimator.setDuration(500);

        if (gridExpanded) {
            animSetXY.playTogether(translateMainAnimator, translateFilterAnimator);
        } else {
            animSetXY.playTogether(translateFilterAnimator, translateMainAnimator);
        }

        animSetXY.setInterpolator(new AccelerateDecelerateInterpolator());
        animSetXY.addListener(onEndAnimatorListener);

        animSetXY.start();
    }

    public interface ProgressItemsProvider<T> {
        List<ProgressItem<T>> getItems();
    }

    /**
     * Records the filter's type so reopening the same list can skip this reload; the list gets one
     * column more than getStdNumColumns gives.
     */
    private void fillGrid(GridFilter gridFilter, ProgressItemsProvider progressItemsProvider) {
        this.filterGridState = gridFilter.getFilterGridType();

        ActivityUtils activityUtils = new ActivityUtils(activity);
        Log.i("smok", "width (dp): " + (int) activityUtils.convertPxToDp(activity, gridsLayout.getWidth()));

        int filterNumColumns = activityUtils.getStdNumColumns() + 1;
        filterGridView.setNumColumns(filterNumColumns);
        List<ProgressItem> items = progressItemsProvider.getItems();
        filterGridView.setAdapter(new ProgressAdapter(activity, items, filterGridView, gridFilter));
        filterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Choosing a row applies its value, redraws the cards and slides the list away.
                ProgressItem progressItem = (ProgressItem) parent.getItemAtPosition(position);
                gridFilter.setFilterValue(progressItem.value);
                gridRefresher.run();
                gridFilter.filterState = FilterState.CHOSEN;
                animateGrid(false);
            }
        });
    }

    public void clearFilterGridState() {
        Log.i("smok", "clearFilterGridState");
        filterGridState = FilterGridState.EMPTY;
    }

    /**
     * Unlike onFilterClick this ignores inAnimation; it also forgets the loaded list, so the next
     * tap reloads.
     */
    public void hideFiltersGrid() {
        if (gridExpanded) {
            animateGrid(false, finishAnimatorListener);
            filterGridState = FilterGridState.EMPTY;
        }
    }

    /**
     * afterOnClickFilter runs on every tap, even one then dropped during a slide.
     */
    public <T> void addFilter(final GridFilter<T> gridFilter, final ProgressItemsProvider<T> progressItemsProvider) {
        gridFilter.filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterOnClickFilter.run();
                onFilterClick(gridFilter, progressItemsProvider);
            }
        });
    }
}
