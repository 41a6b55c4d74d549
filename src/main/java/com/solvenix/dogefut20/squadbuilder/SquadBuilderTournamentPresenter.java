/*
 * Presenter for tournament squads. It keeps all the base presenter's squad and formation handling
 * and only supplies the tournament fragment, passing itself as that fragment's activity interface.
 */
package com.solvenix.dogefut20.squadbuilder;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;

public class SquadBuilderTournamentPresenter extends SquadBuilderPresenter implements SquadBuilderTournamentFragment.ActivityInterface {


    public SquadBuilderTournamentPresenter(MainActivity mainActivity, SquadBuilderChallange sbcChallenge) {
        super(mainActivity, sbcChallenge);
    }

    @Override
    public Fragment createFragment() {
        return SquadBuilderTournamentFragment.newInstance(this);
    }
}
