/*
 * A squad requirement that fails if any squad member, in the current division's stats, has exactly
 * two yellows or one red. The division comes from the activity's state service each time it is
 * checked.
 */
package com.solvenix.dogefut20.career;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.sbc.SBCRequirement;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

import java.util.List;

public class NoSuspensionRequirements implements SBCRequirement {

    @Override
    public String getRequirementText(SquadBuilder squadBuilder, MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_no_suspension);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity) {
        // The stats are loaded fresh for the division that is current at the moment of the check.
        List<CareerSquadPlayer> statsForDivision = new CareerDao(mainActivity).getStatsForDivision(mainActivity.getStateService().getDivision());
        List<Integer> inventoryIds = squadBuilder.getInventoryIds();
        for (CareerSquadPlayer careerSquadPlayer : statsForDivision) {
            // Only exact counts block: 2 yellows or 1 red, so 3 yellows or 2 reds pass.
            if (inventoryIds.contains(careerSquadPlayer.inventoryId) && (careerSquadPlayer.yellows == 2 || careerSquadPlayer.red == 1)) {
                return false;
            }
        }
        return true;
    }
}
