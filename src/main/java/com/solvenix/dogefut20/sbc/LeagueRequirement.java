/*
 * Squad-building requirement that passes when at least minPlayers starting cards come from one
 * league; its text shows the league name and that minimum.
 */
package com.solvenix.dogefut20.sbc;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

public class LeagueRequirement implements SBCRequirement {
    /**
     * String resource id of the league name, used only for the text; leagueId alone decides the
     * check.
     */
    private int leagueNameResId;
    private int leagueId;
    private int minPlayers;

    public LeagueRequirement(int leagueNameResId, int leagueId, int minPlayers) {
        this.leagueNameResId = leagueNameResId;
        this.leagueId = leagueId;
        this.minPlayers = minPlayers;
    }

    @Override
    public String getRequirementText(SquadBuilder squadBuilder, MainActivity mainActivity) {
        return mainActivity.getString(R.string.req_league_min, mainActivity.getString(leagueNameResId), minPlayers);
    }

    /**
     * Counts cards of leagueId in slots 0 to 10, skipping empty slots.
     */
    @Override
    public boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity) {
        int leagueCount = 0;

        for (int i = 0; i < 11; i++) {
            SBCard card = squadBuilder.getCardAt(i);
            if (card != null && card.getLeagueId() == leagueId) {
                leagueCount += 1;
            }
        }

        // The check is inclusive: with minPlayers 3, three league cards pass and two fail. A
        // minPlayers of 0 passes even an empty squad.
        return leagueCount >= minPlayers;
    }
}
