/*
 * Requirement that a squad holds at least a given number of players from one club.
 */
package com.solvenix.dogefut20.sbc;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

public class TeamRequirement implements SBCRequirement {
    private int clubId;
    private String teamName;
    private int minPlayers;

    public TeamRequirement(String teamName, int clubId, int minPlayers) {
        this.clubId = clubId;
        this.teamName = teamName;
        this.minPlayers = minPlayers;
    }

    @Override
    public String getRequirementText(SquadBuilder squadBuilder, MainActivity mainActivity) {
        // The text uses the team name that was passed in, while matching uses the club id; nothing
        // ties the two together.
        return mainActivity.getString(R.string.req_team_min, teamName, minPlayers);
    }

    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity) {
        int teamCount = 0;

        // Checks only slots 0 to 10 and skips empty slots. For example, with minPlayers 3 and
        // three cards from the club, 3 >= 3 passes.
        for (int i = 0; i < 11; i++) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null && card.getClubId() == clubId) {
                teamCount += 1;
            }
        }

        return teamCount >= minPlayers;
    }
}
