/*
 * Builds a GridFilterAnimator over the grids layout. The animator's first action refreshes the
 * grid through the Runnable given to the constructor, and its second action does nothing.
 */
package com.solvenix.dogefut20.trading;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.solvenix.dogefut20.mycards.CardFiltersInfo;
import com.solvenix.dogefut20.mycards.GridFilterAnimator;
import com.solvenix.dogefut20.mycards.ProgressItemsCreator;

public class CardFilterManager {

    private GridView gridView;
    private ViewGroup mainView;
    private View gridsLayout;
    private GridView filterGridView;
    private Runnable refreshGridRunner;
    private Activity activity;
    private boolean treatDuplicatesAsNotOwned;


    public CardFilterManager(Activity activity, ViewGroup mainView, GridView gridView,
                             GridView filterGridView, View gridsLayout,
                             Runnable refreshGridRunner) {
        this.activity = activity;
        this.mainView = mainView;
        this.gridView = gridView;
        this.gridsLayout = gridsLayout;
        this.filterGridView = filterGridView;
        this.refreshGridRunner = refreshGridRunner;
    }

    /**
     * Turns the flag on. No method here turns it back off.
     */
    public void treatDuplicatesAsNotOwned() {
        this.treatDuplicatesAsNotOwned = true;
    }

    public GridFilterAnimator createFilters(CardFiltersInfo fifaDataManager,
                                                   ProgressItemsCreator gridProgressItemsManager) {
        // The first lambda sends the animator's refresh through refreshGrid to refreshGridRunner,
        // and the second is an empty action.
        return new GridFilterAnimator(activity, gridsLayout,
                ()->{refreshGrid();
                }, ()->{
        });
    }

    private void refreshGrid() {
        refreshGridRunner.run();
    }

}
