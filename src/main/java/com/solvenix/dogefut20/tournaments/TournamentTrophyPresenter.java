/*
 * Links the trophy screen to the activity's tournament data access. It creates the fragment with
 * itself as that fragment's interface and forwards each trophy request, with its callback
 * unchanged, to mainActivity.firebaseTournamentDao.
 */
package com.solvenix.dogefut20.tournaments;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.framework.StackablePresenter;

public class TournamentTrophyPresenter implements StackablePresenter,
        TournamentTrophyFragment.TournamentTrophyFragmentInterface {

    private MainActivity mainActivity;

    public TournamentTrophyPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Fragment createFragment() {
        return TournamentTrophyFragment.newInstance(this);
    }

    @Override
    public void retrieveTrophies(FirebaseTournamentDao.RetrieveTrophiesCallBack retrieveTrophiesCallBack) {
        mainActivity.firebaseTournamentDao.retrieveTrophies(retrieveTrophiesCallBack);
    }
}
