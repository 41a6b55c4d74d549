/*
 * Mission requirement holding how many llamas must be opened; the count feeds both getCount and
 * the text.
 */
package com.solvenix.dogefut20.missions.missions;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.missions.MissionRequirement;

/**
 * Opening llamas.
 */
public class OpenLlamaMission implements MissionRequirement {
    private int count;

    public OpenLlamaMission(int count) {
        this.count = count;
    }

    @Override
    public String getRequirementText(MainActivity activity) {
        // count selects the plural form and is also the number printed, so 1 gives the singular
        // text.
        return activity.getResources().getQuantityString(R.plurals.mission_open_llamas, count, count);
    }

    @Override
    public int getCount() {
        return count;
    }
}
