/*
 * Opens the market sale tabs screen, creating a new MySaleTabsFragment on each call.
 */
package com.solvenix.dogefut20.market;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.framework.StackablePresenter;

public class MySaleTabsPresenter implements StackablePresenter {
    @Override
    public Fragment createFragment() {
        return new MySaleTabsFragment();
    }
}
