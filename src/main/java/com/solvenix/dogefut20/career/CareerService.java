/*
 * Records a simulated match against career data. The squad with bench, looked up by the stored
 * prefix, goes to CareerDao.finalizeMatch along with the result's cards and injuries. The score is
 * then added to a season through SeasonsDao.
 */
package com.solvenix.dogefut20.career;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.simulation.engine.MatchSimulationResult;

import java.util.List;

public class CareerService {

    private MainActivity mainActivity;
    private String sbcPrefix;

    public CareerService(MainActivity mainActivity, String sbcPrefix) {
        this.mainActivity = mainActivity;
        this.sbcPrefix = sbcPrefix;
    }

    /**
     * Uses division 0 and the fixed FUT Champions season number, and awards no XP, unlike
     * addSeasonsMatch.
     */
    public void addFutChampionMatch(MatchSimulationResult simulationResult) {
        int seasonNum = SeasonsDao.FUT_CHAMPIONS_SEASON_NUM;

        CareerDao careerDao = new CareerDao(mainActivity);

        List<Integer> inventoryIds = mainActivity.getStateService().getMySquadWithBench(sbcPrefix);
        List<Integer> redsInventoryId = simulationResult.getRedsInventoryIds();

        careerDao.finalizeMatch(0, inventoryIds, simulationResult.getInjuryMapIds(),
                simulationResult.getYellowsInventoryIds(),
                redsInventoryId);

        SeasonsDao dao = new SeasonsDao(mainActivity);

        dao.addMatch(seasonNum, simulationResult.goals1, simulationResult.goals2);
    }


    /**
     * Stores the stats under the given division and the score under seasonNum, then adds match XP
     * for the score.
     */
    public void addSeasonsMatch(MatchSimulationResult simulationResult, int division, int seasonNum) {
        CareerDao careerDao = new CareerDao(mainActivity);

        List<Integer> inventoryIds = mainActivity.getStateService().getMySquadWithBench(sbcPrefix);
        List<Integer> redsInventoryId = simulationResult.getRedsInventoryIds();

        careerDao.finalizeMatch(division, inventoryIds, simulationResult.getInjuryMapIds(),
                simulationResult.getYellowsInventoryIds(),
                redsInventoryId);

        SeasonsDao seasonsDao = new SeasonsDao(mainActivity);
        seasonsDao.addMatch(seasonNum, simulationResult.goals1, simulationResult.goals2);

        SeasonsFragment.addMatchXP(mainActivity, simulationResult.goals1, simulationResult.goals2, false);
    }


    /**
     * Clears the stored career state, zeroes counters for division 10 only, and clears season
     * stats through SeasonsDao.clearStats.
     */
    public static void clearCareer(MainActivity mainActivity) {
        mainActivity.getAppManager().getStateService().clearCareer();
        new CareerDao(mainActivity).clearStats(10);
        new SeasonsDao(mainActivity).clearStats();
    }

}
