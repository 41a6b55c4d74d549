/*
 * Finishes a draft-mode match by adding both sides' goals to the shared state service, whose list
 * of my goals also counts the draft matches played so far. A loss, or a win in the fourth match,
 * closes the draft and stores three prize pack codes sized by the number of wins. A fourth-match
 * win also advances both draft missions, and onFinishMatch checks the same condition to unlock the
 * achievement. Only a strict goal lead counts as a win.
 */
package com.solvenix.dogefut20.simulation;

import android.util.Log;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.WinDraftManyMission;
import com.solvenix.dogefut20.missions.missions.WinDraftMission;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

public class SimulationDraftMatchPresenter extends SimulationMatchPresenter {

    public SimulationDraftMatchPresenter(MainActivity mainActivity, TeamSquad teamSquad, List<String> lastOpponentSquadIds, Invitation invitation) {
        super(mainActivity, teamSquad, lastOpponentSquadIds, invitation);
    }

    public SimulationDraftMatchPresenter(MainActivity mainActivity, TeamSquad teamSquad, TeamSquad opponentSquad) {
        super(mainActivity, teamSquad, opponentSquad);
    }

    @Override
    protected void handleMatchScore() {
        StateService stateService = appManager.getStateService();
        stateService.addMyDraftGoals(matchSimulationResult.goals1);
        stateService.addDraftOpponentGoals(matchSimulationResult.goals2);
        // Read after this match's goals were added, so the size includes it; for example, the
        // third draft match gives 3.
        int myGoalsSize = stateService.getDraftMyGoals().size();

        boolean isWin = matchSimulationResult.goals1 > matchSimulationResult.goals2;
        // The draft ends on a loss or after the fourth match
        if (!isWin || myGoalsSize == 4) {
            stateService.setDraftState(3);
            // The prize level is the win count: losing the second match gives 2 - 1 = 1, winning
            // the fourth gives 4 - 0 = 4, and losing the first gives 0.
            PrizeGenerator prizeGenerator = new PrizeGenerator(myGoalsSize - (isWin ? 0 : 1));
            List<PackReward> draftPrizes = prizeGenerator.getDraftPrizesPacks();
            Log.i("smok", "Saving rewads!");
            // Reads the first three packs from the generator's list and stores their codes in
            // order.
            stateService.setDraftPrize1(draftPrizes.get(0).getPackCode());
            stateService.setDraftPrize2(draftPrizes.get(1).getPackCode());
            stateService.setDraftPrize3(draftPrizes.get(2).getPackCode());

            if (myGoalsSize == 4 && isWin) {
                MissionManager.increaseMissionCount(appManager.getStateService(), WinDraftMission.class);
                MissionManager.increaseMissionCount(appManager.getStateService(), WinDraftManyMission.class);
            }
        }
    }

    @Override
    public void onFinishMatch() {
        StateService stateService = appManager.getStateService();
        int myGoalsSize = stateService.getDraftMyGoals().size();
        boolean isWin = matchSimulationResult.goals1 > matchSimulationResult.goals2;

        // The size includes this match only if handleMatchScore already recorded it, and then this
        // condition matches the one that advanced the missions.
        if (myGoalsSize == 4 && isWin) {
            mainActivity.unlockAchievements(R.string.achievement_draft_winner);
        }
    }

    @Override
    protected boolean getAllowDraws() {
        return false;
    }

    @Override
    protected int getGameVariant() {
        return GoogleGamesVariants.VARIANT_DRAFT_MATCH;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
