/*
 * Backs the Champions screen for MainActivity. It reads win and loss counts from the activity's
 * state service and moves to the squad builder or reward list by pushing a new presenter for each.
 */
package com.solvenix.dogefut20.champions;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.framework.StackablePresenter;

public class FutChampionsPresenter implements StackablePresenter, FutChampionsFragment.FutChampionsFragmentInterface {


    private MainActivity mainActivity;

    public FutChampionsPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public int getFutChampionsWins() {
        // Read from the state service on every call, so the fragment gets the current count and
        // nothing is cached here.
        return mainActivity.getStateService().getFutChampionsWins();
    }

    @Override
    public int getFutChampionsLoses() {
        return mainActivity.getStateService().getFutChampionsLoses();
    }

    @Override
    public void gotoFutChampionSquadBuilder() {
        mainActivity.gotoPresenter(new FutChampionsSquadPresenter(mainActivity));
    }

    @Override
    public void gotoRewardList() {
        mainActivity.gotoPresenter(new RewardListFragmentPresenter(mainActivity));
    }

    @Override
    public Fragment createFragment() {
        // Passes itself as the fragment's interface, so the fragment's button calls come back to
        // this presenter.
        return FutChampionsFragment.newInstance(this);
    }

    @Override
    public void showFutChampionLeaderboards() {
    }


}
