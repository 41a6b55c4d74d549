/*
 * A squad requirement that passes only when no squad member has an injury in the stats stored for
 * division 0. It is fixed to division 0, whatever the current division is.
 */
package com.solvenix.dogefut20.career;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.sbc.SBCRequirement;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

import java.util.List;

public class FutChampionsHealthyRequirements implements SBCRequirement {

    @Override
    public String getRequirementText(SquadBuilder squadBuilder, MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_healthy);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity) {
        // Stats are read again from a new DAO on each check.
        List<CareerSquadPlayer> statsForDivision = new CareerDao(mainActivity).getStatsForDivision(0);

        List<Integer> inventoryIds = squadBuilder.getInventoryIds();
        for (CareerSquadPlayer careerSquadPlayer : statsForDivision) {
            // Stats rows for players outside the squad are ignored, and an empty stats list
            // passes.
            if (inventoryIds.contains(careerSquadPlayer.inventoryId) && careerSquadPlayer.injury > 0) {
                return false;
            }
        }
        return true;
    }
}
