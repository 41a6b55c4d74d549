/*
 * Defines the three fixed missions, each with a reward card id and three requirements, and turns
 * progress events into counter updates. increaseCount looks up the active mission by the code
 * stored in StateService. It then finds the first requirement whose type matches the event class
 * and adds to the counter at that position. Events that match no requirement of the active
 * mission, or arrive when the stored code matches no mission, change nothing.
 */
package com.solvenix.dogefut20.missions;

import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.missions.missions.OpenPackMission;
import com.solvenix.dogefut20.missions.missions.PlayFriendlyMatchMission;
import com.solvenix.dogefut20.missions.missions.WinDraftManyMission;
import com.solvenix.dogefut20.missions.missions.WinDraftMission;
import com.solvenix.dogefut20.missions.missions.WinFriendlyMatchMission;
import com.solvenix.dogefut20.missions.missions.WinTournamentMission;

import java.util.ArrayList;
import java.util.List;

public class MissionManager {

    /**
     * Builds new Mission objects on every call; the order Jovic, Felix, Cutinho sets the grid
     * order and the positions the fragment uses.
     */
    public List<Mission> getMissions() {
        List<Mission> missions = new ArrayList<>();

        addJovicMission(missions);
        addFelixMission(missions);
        addCutinhoMission(missions);

        return missions;
    }

    private Mission addCutinhoMission(List<Mission> missions) {
        Mission m = new Mission();
        m.code = "m_cutinho";
        m.rewardPlayerId = 456664;

        m.missionItems = new ArrayList<>();
        m.missionItems.add(new OpenPackMission(150));
        m.missionItems.add(new WinFriendlyMatchMission(20));
        m.missionItems.add(new WinTournamentMission(1));

        missions.add(m);
        return m;
    }

    private Mission addFelixMission(List<Mission> missions) {
        Mission m = new Mission();
        m.code = "m_felix";
        m.rewardPlayerId = 456663;

        m.missionItems = new ArrayList<>();
        m.missionItems.add(new OpenPackMission(150));
        m.missionItems.add(new PlayFriendlyMatchMission(30));
        m.missionItems.add(new WinDraftManyMission(2));

        missions.add(m);
        return m;
    }

    private Mission addJovicMission(List<Mission> missions) {
        Mission m = new Mission();
        m.code = "m_jovic";
        m.rewardPlayerId = 456662;

        m.missionItems = new ArrayList<>();
        m.missionItems.add(new OpenPackMission(150));
        m.missionItems.add(new WinTournamentMission(1));
        m.missionItems.add(new WinDraftMission());

        missions.add(m);
        return m;
    }

    /**
     * Shortcut for a single event: adds 1 and saves at once.
     */
    public static void increaseMissionCount(StateService stateService, Class c) {
        new MissionManager().increaseCount(stateService, c, 1, true);
    }

    public void increaseCount(StateService stateService, Class c, int count, boolean save) {
        String currentMissionCode = stateService.getCurrentMission();
        Mission currentMission = getCurrentMission(currentMissionCode);
        if (currentMission != null) {
            // The index is the counter slot: requirement 0 uses counter 1, requirement 1 uses
            // counter 2 and requirement 2 uses counter 3. For m_jovic, an event of
            // WinTournamentMission.class gives index 1 and raises counter 2 by one.
            int index = getRequirementIndex(currentMission, c);

            if(index != -1) {
                // Only three slots exist, so a match at index 3 or higher changes no counter.
                switch (index) {
                    case 0: stateService.setMissionCnt1(stateService.getMissionCnt1()+count, save); break;
                    case 1: stateService.setMissionCnt2(stateService.getMissionCnt2()+count, save); break;
                    case 2: stateService.setMissionCnt3(stateService.getMissionCnt3()+count, save); break;
                }
            }
        }
    }

    /**
     * isAssignableFrom matches a requirement of class c or any subclass of it. The first match
     * wins, so two requirements of the same class in one mission would both feed the first slot.
     */
    private int getRequirementIndex(Mission currentMission, Class c) {
        int i = 0;
        for(MissionRequirement mr: currentMission.missionItems) {
            if (c.isAssignableFrom(mr.getClass())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Returns null when the stored code matches no mission.
     */
    private Mission getCurrentMission(String currentMissionCode) {
        for(Mission m: getMissions() ) {
            if (m.code.equals(currentMissionCode)) {
                return m;
            }
        }

        return null;
    }
}
