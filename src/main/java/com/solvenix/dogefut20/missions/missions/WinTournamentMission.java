/*
 * Mission requirement with a target count of tournament wins, used by getCount and in the
 * localized text.
 */
package com.solvenix.dogefut20.missions.missions;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.missions.MissionRequirement;

/**
 * Winning tournaments.
 */
public class WinTournamentMission implements MissionRequirement {
    private int count;

    public WinTournamentMission(int count) {
        this.count = count;
    }

    @Override
    public String getRequirementText(MainActivity activity) {
        // count chooses the plural form and is also the number shown, so 1 gives the singular
        // text.
        return activity.getResources().getQuantityString(R.plurals.mission_win_tournaments, count, count);
    }

    @Override
    public int getCount() {
        return count;
    }
}
