/*
 * Plays one tournament round against a bot opponent with a preset score and no draws. The seed
 * comes from the current tournament. onFinishMatch advances the round and pays out prize packs
 * once the run ends.
 */
package com.solvenix.dogefut20.simulation;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.WinTournamentMission;
import com.solvenix.dogefut20.simulation.engine.MatchSimulationResult;
import com.solvenix.dogefut20.tournaments.Score;

import java.util.List;

public class SimulationTournamentMatchPresenter extends SimulationMatchPresenter {

    public SimulationTournamentMatchPresenter(MainActivity activity, TeamSquad myTeamSquad, TeamSquad opponentSquad, Score score) {
        super(activity, myTeamSquad, opponentSquad, score);
        // The seed is looked up from the current tournament for this pair of team names, so
        // prepareToStart does not draw a random one.
        setSeed(activity.firebaseTournamentDao.getCurrentTournament().getSeed(myTeamSquad.teamName, opponentSquad.teamName));
    }

    @Override
    protected int getGameVariant() {
        return 0;
    }

    @Override
    protected void handleMatchScore() {

    }

    @Override
    public void onFinishMatch() {
        // Read before increaseCurrentRound, so this is the round just played.
        int currentRound = mainActivity.firebaseTournamentDao.getCurrentTournament().getCurrentRound();
        mainActivity.firebaseTournamentDao.increaseCurrentRound();
        MatchSimulationResult matchSimulationResult = getScore();
        // Draws are disallowed, so anything but more goals for the first team is a loss. Losing in
        // round 1 gives PrizeGenerator(1), losing in round 3 gives 3, and winning round 3 gives 4.
        int addRound = matchSimulationResult.goals1 > matchSimulationResult.goals2 ? 1 : 0;
        // Prizes are awarded when the tournament ends: after a loss or after the last round
        if (addRound == 0 || currentRound == 3) {
            PrizeGenerator prizeGenerator = new PrizeGenerator(currentRound + addRound);
            List<String> prizes = prizeGenerator.getTournamentPrizesPacks( mainActivity.firebaseTournamentDao.getCurrentTournament().getActiveTournament().num);

            // The prize list is stored on the tournament and each pack is also added to the
            // player's own packs.
            mainActivity.firebaseTournamentDao.setPrizes(prizes);
            for (String prize : prizes) {
                appManager.getMyPacksDao().insertCase(prize);
            }

            // Only a win in round 3 counts as winning the tournament: trophy, mission progress and
            // the unlock.
            if (currentRound == 3 && addRound != 0) {
                mainActivity.firebaseTournamentDao.increaseTrophyCounter();
                MissionManager.increaseMissionCount(appManager.getStateService(), WinTournamentMission.class);
                mainActivity.getStateService().setFutChampionsLocked(false);
            }

        }
    }

    @Override
    protected boolean getAllowDraws() {
        return false;
    }


}
