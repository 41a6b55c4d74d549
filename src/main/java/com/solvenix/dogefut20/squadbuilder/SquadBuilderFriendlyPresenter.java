/*
 * Hosts the friendly squad screen: it creates the fragment with itself as the host interface and,
 * when asked, switches the activity to the presenter for choosing a friendly-match opponent.
 */
package com.solvenix.dogefut20.squadbuilder;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.simulation.ChooseOpponentFriendlyMatchPresenter;

public class SquadBuilderFriendlyPresenter extends SquadBuilderPresenter
implements SquadBuilderFriendlyFragment.ActivityInterface {

    public SquadBuilderFriendlyPresenter(MainActivity mainActivity) {
        super(mainActivity, null);
    }

    @Override
    public Fragment createFragment() {
        return SquadBuilderFriendlyFragment.newInstance(this);
    }

    @Override
    public void gotoFriendlyMatchMultiplayer() {
        mainActivity.gotoPresenter(new ChooseOpponentFriendlyMatchPresenter(mainActivity));
    }
}
