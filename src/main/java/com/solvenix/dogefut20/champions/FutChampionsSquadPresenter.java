/*
 * Sets up the shared squad-with-bench screen for champions mode by passing the base presenter a
 * challenge object built in createChallenge. The fragment calls gotoFutChampionsMatch to start a
 * match and setMySquadCard to put an inventory card into a slot. Both methods work on the squad
 * that stateService stores under the SBC prefix. To start a match, the squad is rebuilt from the
 * stored inventory ids and the current formation, then handed to the match simulation presenter.
 */
package com.solvenix.dogefut20.champions;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.career.FutChampionsHealthyRequirements;
import com.solvenix.dogefut20.career.FutChampionsNoSuspensionRequirements;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;
import com.solvenix.dogefut20.simulation.SimulationFutChampionsMatchPresenter;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderFactory;
import com.solvenix.dogefut20.squadbuilder.SquadWithBenchPresenter;

import java.util.Arrays;
import java.util.List;

/**
 * The champions squad with its bench, stored under the "fut" code that CareerService reads. The
 * squad must be healthy and free of suspensions to start an online match.
 */
public class FutChampionsSquadPresenter extends SquadWithBenchPresenter implements FutChampionsSquadFragment.FutChampionsSquadFragmentInterface {

    private static final String FUT_CHAMPIONS_CODE = "fut";

    public FutChampionsSquadPresenter(MainActivity mainActivity) {
        // createChallenge is static because it must run before super, when no instance fields can
        // be used yet.
        super(mainActivity, createChallenge());
    }

    private static SquadBuilderChallange createChallenge() {
        SquadBuilderChallange challenge = new SquadBuilderChallange();
        challenge.code = FUT_CHAMPIONS_CODE;
        challenge.tournamentCardImg = "t0";
        challenge.futChampionsChallenge = true;
        // The base presenter receives both requirement objects and checks the squad against them.
        challenge.requirements = Arrays.asList(new FutChampionsHealthyRequirements(), new FutChampionsNoSuspensionRequirements());
        return challenge;
    }

    @Override
    public Fragment createFragment() {
        return FutChampionsSquadFragment.newInstance(this);
    }

    /**
     * False, so the button can be pressed again, when the player is not signed in.
     */
    @Override
    public boolean gotoFutChampionsMatch() {
        if (!mainActivity.isSignInToGoogleGame()) {
            mainActivity.showGooglePlayConnectDialog();
            // Returning false after the sign-in dialog means no match presenter is opened.
            return false;
        }
        TeamSquad teamSquad = new TeamSquad();
        // The squad is built from the formation chosen on this screen and the squad list the base
        // presenter holds.
        teamSquad.squadBuilder = SquadBuilderFactory.createSquadFromInventory(
                appManager.getFormationDao().get(getFormation()), getMySquad(),
                appManager.getCardService(), true, false);
        teamSquad.avatarUrl = stateService.getImageIconUrl();
        teamSquad.proCard = appManager.getCardService().getCareerCard();
        teamSquad.teamName = stateService.getDisplayPlayerName();
        // The match presenter gets this squad, the player's icon and name, and the career card.
        mainActivity.gotoPresenter(new SimulationFutChampionsMatchPresenter(mainActivity, teamSquad));
        return true;
    }

    @Override
    public void setMySquadCard(int idx, int inventoryId) {
        // This is a read-modify-write of the whole stored list: fetch it, replace one slot, and
        // store it back. An idx outside the list makes List.set throw IndexOutOfBoundsException.
        List<Integer> squad = stateService.getMySquadWithBench(getSBCPrefix());
        squad.set(idx, inventoryId);
        stateService.setMySquadWithBench(getSBCPrefix(), squad);
    }
}
