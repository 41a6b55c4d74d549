/*
 * A squad requirement that passes only when no squad member is suspended in the stats stored for
 * division 0. Here suspended means exactly two yellows or one red.
 */
package com.solvenix.dogefut20.career;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.sbc.SBCRequirement;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

import java.util.List;

public class FutChampionsNoSuspensionRequirements implements SBCRequirement {

    @Override
    public String getRequirementText(SquadBuilder squadBuilder, MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_no_suspension);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity) {
        // The division is fixed at 0 and does not follow the current division, and the stats are
        // re-read on each check.
        List<CareerSquadPlayer> statsForDivision = new CareerDao(mainActivity).getStatsForDivision(0);

        List<Integer> inventoryIds = squadBuilder.getInventoryIds();
        for (CareerSquadPlayer careerSquadPlayer : statsForDivision) {
            // The counts must be exactly 2 yellows or 1 red to block, so a player with 3 yellows
            // passes.
            if (inventoryIds.contains(careerSquadPlayer.inventoryId) && (careerSquadPlayer.yellows == 2 || careerSquadPlayer.red == 1)) {
                return false;
            }
        }
        return true;
    }
}
