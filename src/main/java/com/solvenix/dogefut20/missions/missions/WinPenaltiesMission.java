/*
 * Mission requirement with a target count of shootout wins, returned by getCount and shown in the
 * localized text.
 */
package com.solvenix.dogefut20.missions.missions;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.missions.MissionRequirement;

/**
 * Winning penalty shootouts.
 */
public class WinPenaltiesMission implements MissionRequirement {
    private int count;

    public WinPenaltiesMission(int count) {
        this.count = count;
    }

    @Override
    public String getRequirementText(MainActivity activity) {
        // count selects the plural form and is printed inside it, so 4 shows the plural text with
        // 4.
        return activity.getResources().getQuantityString(R.plurals.mission_win_penalties, count, count);
    }

    @Override
    public int getCount() {
        return count;
    }
}
