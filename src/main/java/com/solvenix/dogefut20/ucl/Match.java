package com.solvenix.dogefut20.ucl;

/**
 * One result of a World Cup run, the player's side first. Penalty goals count only when the match
 * went to penalties.
 */
public class Match {
    private final int goals1;
    private final int goals2;
    private final boolean withPenalty;
    private final int penaltyGoals1;
    private final int penaltyGoals2;

    public Match(int goals1, int goals2, boolean withPenalty, int penaltyGoals1, int penaltyGoals2) {
        this.goals1 = goals1;
        this.goals2 = goals2;
        this.withPenalty = withPenalty;
        this.penaltyGoals1 = penaltyGoals1;
        this.penaltyGoals2 = penaltyGoals2;
    }

    public int getGoals1() {
        return goals1;
    }

    public int getGoals2() {
        return goals2;
    }

    public boolean isWithPenalty() {
        return withPenalty;
    }

    public int getPenaltyGoals1() {
        return penaltyGoals1;
    }

    public int getPenaltyGoals2() {
        return penaltyGoals2;
    }
}
