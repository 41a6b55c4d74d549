/*
 * Squad-building requirement that passes only when every starting slot holds a gold card.
 */
package com.solvenix.dogefut20.sbc;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

public class ExactlyGoldRequirement implements SBCRequirement {

    @Override
    public String getRequirementText(SquadBuilder squadBuilder, MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_exactly_gold);
    }

    /**
     * All eleven slots must hold gold cards; an empty slot fails.
     */
    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity) {
        // Slots 0 to 10 are the starting eleven; the first empty or non-gold slot ends the loop
        // with false.
        for (int i = 0; i < 11; i++) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card == null || !card.getCardType().isGold()) {
                return false;
            }
        }
        return true;
    }
}
