/*
 * Plain data for one mission: its code, reward card id and requirements.
 */
package com.solvenix.dogefut20.missions;

import java.util.List;

public class Mission {
    public String code;
    int rewardPlayerId;
    public List<MissionRequirement> missionItems;
}
