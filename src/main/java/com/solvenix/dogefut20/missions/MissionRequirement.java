/*
 * One mission goal: the text shown for it and the count needed.
 */
package com.solvenix.dogefut20.missions;

import com.solvenix.dogefut20.app.MainActivity;

public interface MissionRequirement {
    String getRequirementText(MainActivity activity);
    int getCount();
}
