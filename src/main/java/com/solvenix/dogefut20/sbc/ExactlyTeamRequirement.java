/*
 * Squad-building requirement that passes only when all eleven starting cards belong to one club,
 * which is named in its text.
 */
package com.solvenix.dogefut20.sbc;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

public class ExactlyTeamRequirement implements SBCRequirement {
    /**
     * Club id compared with each card's getClubId, and looked up in the club DAO for the text.
     */
    private int clubId;

    public ExactlyTeamRequirement(int clubId) {
        this.clubId = clubId;
    }

    public int getClubId() {
        return clubId;
    }

    @Override
    public String getRequirementText(SquadBuilder squadBuilder, MainActivity mainActivity) {
        // The text shows the club's shortName taken from the club DAO, formatted into the
        // requirement string.
        return mainActivity.getString(R.string.req_exactly_team,
                mainActivity.getAppManager().getClubDao().findById(clubId).shortName);
    }

    /**
     * All eleven slots must hold cards of clubId; an empty slot fails.
     */
    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity) {
        for (int i = 0; i < 11; i++) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card == null || card.getClubId() != clubId) {
                return false;
            }
        }
        return true;
    }
}
