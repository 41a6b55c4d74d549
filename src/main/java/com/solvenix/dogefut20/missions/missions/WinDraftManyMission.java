/*
 * Mission requirement with a target count of drafts to win, used both by getCount and the
 * localized requirement text.
 */
package com.solvenix.dogefut20.missions.missions;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.missions.MissionRequirement;

/**
 * Winning drafts (all their matches).
 */
public class WinDraftManyMission implements MissionRequirement {
    private int count;

    public WinDraftManyMission(int count) {
        this.count = count;
    }

    @Override
    public String getRequirementText(MainActivity activity) {
        // count picks the plural form and is also formatted into it, so 3 shows the plural text
        // with 3.
        return activity.getResources().getQuantityString(R.plurals.mission_win_drafts, count, count);
    }

    @Override
    public int getCount() {
        return count;
    }
}
