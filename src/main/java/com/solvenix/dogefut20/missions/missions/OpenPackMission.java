/*
 * Mission requirement holding how many packs must be opened; getCount and the text share one
 * count.
 */
package com.solvenix.dogefut20.missions.missions;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.missions.MissionRequirement;

/**
 * Opening packs.
 */
public class OpenPackMission implements MissionRequirement {
    private int count;

    public OpenPackMission(int count) {
        this.count = count;
    }

    @Override
    public String getRequirementText(MainActivity activity) {
        // count both selects the plural form and fills its number, so 5 shows the plural text with
        // 5.
        return activity.getResources().getQuantityString(R.plurals.mission_open_packs, count, count);
    }

    @Override
    public int getCount() {
        return count;
    }
}
