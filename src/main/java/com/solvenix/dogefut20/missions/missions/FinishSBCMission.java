/*
 * Mission requirement holding a fixed target count, reported both by getCount and inside the
 * localized requirement text.
 */
package com.solvenix.dogefut20.missions.missions;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.missions.MissionRequirement;

/**
 * Finishing squad building challenges.
 */
public class FinishSBCMission implements MissionRequirement {
    private int count;

    public FinishSBCMission(int count) {
        this.count = count;
    }

    @Override
    public String getRequirementText(MainActivity activity) {
        // count goes in twice: once to choose the plural form, once as the number shown in it.
        return activity.getResources().getQuantityString(R.plurals.mission_finish_sbcs, count, count);
    }

    @Override
    public int getCount() {
        return count;
    }
}
