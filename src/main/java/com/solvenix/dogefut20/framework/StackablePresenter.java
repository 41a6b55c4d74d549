/*
 * What NavigationManager's back stack needs from an entry: build a fragment, report validity,
 * handle back, and compare to another entry.
 */
package com.solvenix.dogefut20.framework;

import android.util.Log;

import androidx.fragment.app.Fragment;

public interface StackablePresenter {

    Fragment createFragment();

    default boolean isValid(){
        return true;
    }

    default boolean onBackPressed() {
        return false;
    }
    /**
     * By default, two presenters count as equal when their runtime classes match.
     */
    default boolean isEqual(StackablePresenter presenter) {
        Log.i("smok", "Compare: "+getClass().toString() +" "+presenter.getClass().toString());
        return getClass() == presenter.getClass();
    }
}
