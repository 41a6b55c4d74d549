/*
 * Connects the mission screen to app services by implementing the fragment's interface. Mission
 * progress is read from and written to StateService, and reward cards go through CardService and
 * the card DAO. It creates the fragment with itself as the interface and keeps the services taken
 * from the activity's AppManager at construction.
 */
package com.solvenix.dogefut20.missions;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.Card;

import java.util.List;

public class MissionPresenter implements StackablePresenter, MissionFragment.MissionFragmentInterface {

    private AppManager appManager;
    private MainActivity mainActivity;
    private CardService cardService;
    private StateService stateService;

    public MissionPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        appManager = mainActivity.getAppManager();
        cardService = appManager.getCardService();
        stateService = appManager.getStateService();
    }

    @Override
    public Fragment createFragment() {
        return MissionFragment.newInstance(this);
    }

    @Override
    public List<Mission> getMissions() {
        MissionManager mm = new MissionManager();
        return mm.getMissions();
    }

    @Override
    public void finishMission(Mission mission) {
        // Adds the reward card to the inventory before marking the mission finished in state.
        cardService.addToInventory(mission.rewardPlayerId);
        stateService.finishMission(mission.code);
    }

    @Override
    public CardService getCardService() {
        return cardService;
    }

    /**
     * Activating always makes the mission current and zeroes the three counters; a finished
     * mission is restarted first. The counters are shared, so switching missions drops the
     * progress made on the previous one.
     */
    @Override
    public void activateMission(boolean isFinished, Mission mission) {
        if (isFinished) {
            stateService.restartMission(mission.code);
        }

        stateService.setCurrentMissionCode(mission.code);
        stateService.setMissionCnt1(0, true);
        stateService.setMissionCnt2(0, true);
        stateService.setMissionCnt3(0, true);
    }

    @Override
    public void hackActiveMission() {
        // 10000 exceeds every requirement count defined in MissionManager, the largest being 150,
        // so all rows read as met.
        int maxValue = 10000;

        stateService.setMissionCnt1(maxValue, true);
        stateService.setMissionCnt2(maxValue, true);
        stateService.setMissionCnt3(maxValue, true);
    }

    @Override
    public Card getMissionCard(Mission mission) {
        return appManager.getCardDao().findById(mission.rewardPlayerId);
    }

    @Override
    public boolean isMissionFinished(Mission mission) {
        return stateService.isMissionFinished(mission.code);
    }

    @Override
    public String getCurrentMission() {
        return stateService.getCurrentMission();
    }

    @Override
    public int[] getMissionCounts() {
        // Order must match the requirement indices that MissionManager.increaseCount writes to.
        return new int[] { stateService.getMissionCnt1(), stateService.getMissionCnt2(), stateService.getMissionCnt3()};
    }
}
