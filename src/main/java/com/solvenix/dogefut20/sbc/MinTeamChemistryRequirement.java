/*
 * Squad-building requirement that passes when the squad builder's team chemistry reaches a
 * minimum.
 */
package com.solvenix.dogefut20.sbc;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

public class MinTeamChemistryRequirement implements SBCRequirement {
    private int minChemistry;

    public MinTeamChemistryRequirement(int minChemistry) {
        this.minChemistry = minChemistry;
    }

    @Override
    public String getRequirementText(SquadBuilder squadBuilder, MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_chemistry, minChemistry);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity) {
        // Inclusive: a chemistry exactly equal to minChemistry passes.
        return squadBuilder.getTeamChemistry() >= minChemistry;
    }
}
