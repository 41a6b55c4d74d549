/*
 * Match result with regular-time goals and penalty-shootout goals; the penalties stay zero unless
 * they are passed in or the match went to penalties.
 */
package com.solvenix.dogefut20.tournaments;

import com.solvenix.dogefut20.ucl.Match;

public class Score {
    public int goals1;
    public int goals2;

    public int penalty1;
    public int penalty2;

    public Score(int goals1, int goals2) {
        this.goals1 = goals1;
        this.goals2 = goals2;
    }

    public Score(int goals1, int goals2, int penalty1, int penalty2) {
        this.goals1 = goals1;
        this.goals2 = goals2;
        this.penalty1 = penalty1;
        this.penalty2 = penalty2;
    }

    public Score(Match match) {
        goals1 = match.getGoals1();
        goals2 = match.getGoals2();
        if (match.isWithPenalty()) {
            penalty1 = match.getPenaltyGoals1();
            penalty2 = match.getPenaltyGoals2();
        }
    }

    /**
     * Returns 0 when side 1 wins and 1 otherwise, so side 2 takes every tie, e.g. 2:2 with
     * penalties 4:4 or 0:0 returns 1, while 3:1 returns 0.
     */
    public int getWinnerIndex() {
        if (goals1 == goals2) {
            if (penalty1 <= penalty2) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (goals1 <= goals2) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public String toString() {
        // Shows only regular-time goals; penalties are left out.
        return goals1 + ":" + goals2;
    }
}
