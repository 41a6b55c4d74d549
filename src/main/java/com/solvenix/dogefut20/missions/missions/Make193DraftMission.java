/*
 * Mission requirement with a fixed target count, which getCount returns and the localized text
 * displays.
 */
package com.solvenix.dogefut20.missions.missions;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.missions.MissionRequirement;

/**
 * Finishing drafts with a score of 193 or more.
 */
public class Make193DraftMission implements MissionRequirement {
    private int count;

    public Make193DraftMission(int count) {
        this.count = count;
    }

    @Override
    public String getRequirementText(MainActivity activity) {
        // The first count picks the plural form and the second is formatted into it, so 2 gives
        // the plural text showing 2.
        return activity.getResources().getQuantityString(R.plurals.mission_make_193_drafts, count, count);
    }

    @Override
    public int getCount() {
        return count;
    }
}
