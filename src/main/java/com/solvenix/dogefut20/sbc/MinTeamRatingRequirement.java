/*
 * Squad-building requirement that passes when the squad builder's team rating reaches a minimum.
 */
package com.solvenix.dogefut20.sbc;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

public class MinTeamRatingRequirement implements SBCRequirement {
    private int minRating;

    public MinTeamRatingRequirement(int minRating) {
        this.minRating = minRating;
    }

    @Override
    public String getRequirementText(SquadBuilder squadBuilder, MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_min_rating, minRating);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity) {
        // Inclusive: a rating exactly equal to minRating passes.
        return squadBuilder.getTeamRating() >= minRating;
    }
}
