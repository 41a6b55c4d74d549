/*
 * Supplies a fresh GameStatsFragment each time the presenter stack asks for this screen.
 */
package com.solvenix.dogefut20.app;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.framework.StackablePresenter;

public class GameStatsPresenter implements StackablePresenter {

    @Override
    public Fragment createFragment() {
        return new GameStatsFragment();
    }
}
