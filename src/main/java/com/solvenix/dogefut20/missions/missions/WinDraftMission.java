/*
 * Requirement fixed at one win: getCount always returns 1, and the text is a plain string because
 * a single count needs no plural form.
 */
package com.solvenix.dogefut20.missions.missions;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.missions.MissionRequirement;

/**
 * Winning one draft (all its matches).
 */
public class WinDraftMission implements MissionRequirement {

    @Override
    public String getRequirementText(MainActivity activity) {
        return activity.getString(R.string.mission_win_draft);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
