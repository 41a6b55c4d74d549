/*
 * Supplies a new MarketTabsFragment each time the presenter stack asks for this screen.
 */
package com.solvenix.dogefut20.market;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.framework.StackablePresenter;

public class MarketTabsPresenter implements StackablePresenter {
    @Override
    public Fragment createFragment() {
        return new MarketTabsFragment();
    }
}
