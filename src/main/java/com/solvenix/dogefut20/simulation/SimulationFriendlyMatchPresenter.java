/*
 * Runs after a friendly match finishes. It always advances the play mission, and on a strict win
 * it also advances the win mission, stores a friendly-match pack, and shows that pack's reward
 * dialog one second later. The handler field keeps that delayed post so onStop can cancel it.
 */
package com.solvenix.dogefut20.simulation;

import android.os.Handler;

import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.PlayFriendlyMatchMission;
import com.solvenix.dogefut20.missions.missions.WinFriendlyMatchMission;
import com.solvenix.dogefut20.mycases.RewardDialogCreator;
import com.solvenix.dogefut20.simulation.engine.MatchSimulationResult;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

/**
 * Friendly match presenter. There is no score bookkeeping; every finished match counts as played
 * for the missions, and a win grants one more mission step and one pack.
 */
public class SimulationFriendlyMatchPresenter extends SimulationMatchPresenter {
    /**
     * Created only on a win and stays null otherwise, which is why onStop checks it.
     */
    private Handler handler;

    public SimulationFriendlyMatchPresenter(MainActivity mainActivity, TeamSquad teamSquad, List<String> lastOpponentSquadIds, Invitation invitation) {
        super(mainActivity, teamSquad, lastOpponentSquadIds, invitation);
    }

    @Override
    protected void handleMatchScore() {

    }

    @Override
    public void onFinishMatch() {
        MatchSimulationResult result = getScore();
        MissionManager.increaseMissionCount(appManager.getStateService(), PlayFriendlyMatchMission.class);
        if (result.goals1 > result.goals2) {
            MissionManager.increaseMissionCount(appManager.getStateService(), WinFriendlyMatchMission.class);
            PackReward prizeForFriendlyMatch = PrizeGenerator.getPrizeForFriendlyMatch();
            // The pack is saved before the delay, so it is kept even if onStop cancels the dialog.
            appManager.getMyPacksDao().insertCase(prizeForFriendlyMatch);

            // A no-argument Handler posts to the looper of the thread that calls onFinishMatch.
            handler = new Handler();
            handler.postDelayed(() -> new RewardDialogCreator(mainActivity,
                    appManager).showRewardDialog(null, prizeForFriendlyMatch.getPackCode(), null), 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, including a
            // reward dialog that has not been shown yet.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected boolean getAllowDraws() {
        // A draw still counts as played for the mission but not as won.
        return true;
    }

    @Override
    protected int getGameVariant() {
        return GoogleGamesVariants.FRIENDLY_VARIANT;
    }
}
