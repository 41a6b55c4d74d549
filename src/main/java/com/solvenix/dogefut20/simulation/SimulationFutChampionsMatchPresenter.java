/*
 * Records a FUT Champions match when its score is handled. The result is appended to the career
 * store under the "fut" key, and either the win counter or the loss counter in the state service
 * is increased. onFinishMatch is empty, so all bookkeeping for this mode happens in
 * handleMatchScore.
 */
package com.solvenix.dogefut20.simulation;

import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.career.CareerService;
import com.solvenix.dogefut20.career.SeasonMatch;
import com.solvenix.dogefut20.career.SeasonsDao;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.simulation.engine.MatchSimulationResult;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

public class SimulationFutChampionsMatchPresenter extends SimulationMatchPresenter {

    public SimulationFutChampionsMatchPresenter(MainActivity mainActivity, TeamSquad teamSquad) {
        // Passes no previous opponent ids and no invitation to the base presenter.
        super(mainActivity, teamSquad, null, (Invitation) null);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void handleMatchScore() {
        MatchSimulationResult result = getScore();

        CareerService careerService = new CareerService(mainActivity, "fut");
        careerService.addFutChampionMatch(result);
        StateService stateService = appManager.getStateService();
        boolean isWin = (result.goals1 > result.goals2);
        // Only a strict goal lead is a win; any other result, equal goals included, increases the
        // loss count.
        if (isWin){
            stateService.increaseFutChampionsWins();
        }
        else{
            stateService.increaseFutChampionsLoses();
        }

        SeasonsDao seasonsDao = new SeasonsDao(mainActivity);

        List<SeasonMatch> championsMatches = seasonsDao.getFutChampionsMatches();
        int wins = 0;
        for (SeasonMatch seasonMatch :championsMatches){
            if (seasonMatch.isWin()){
                wins++;
            }
        }


    }

    @Override
    protected boolean getAllowDraws() {
        // Draws are disallowed in this mode, as in the draft presenter.
        return false;
    }

    @Override
    protected int getGameVariant() {
        return GoogleGamesVariants.VARIANT_FUT_CHAMPIONS_MATCH;
    }

    @Override
    public void onFinishMatch() {

    }
}
