/*
 * A squad requirement that passes only when no squad member has an injury greater than zero. It
 * reads the stats for the division currently held in the activity's state service.
 */
package com.solvenix.dogefut20.career;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.sbc.SBCRequirement;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

import java.util.List;

public class HealthyRequirements implements SBCRequirement {

    @Override
    public String getRequirementText(SquadBuilder squadBuilder, MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_healthy);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity) {
        // The division is read when the check runs, so changing division changes which stats rows
        // count.
        List<CareerSquadPlayer> statsForDivision = new CareerDao(mainActivity).getStatsForDivision(mainActivity.getStateService().getDivision());
        List<Integer> inventoryIds = squadBuilder.getInventoryIds();
        for (CareerSquadPlayer careerSquadPlayer : statsForDivision) {
            // Players with no stats row, and an empty stats list, both pass.
            if (inventoryIds.contains(careerSquadPlayer.inventoryId) && careerSquadPlayer.injury > 0) {
                return false;
            }
        }
        return true;
    }
}
