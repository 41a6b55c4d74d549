/*
 * Tracks one World Cup run as an ordered list of results and derives the stage and outcome from
 * that list instead of storing them. The first three entries are the group matches and the rest
 * are knockout rounds. Callers add one Match per finished game, then ask isGroupStage or
 * isFinished to decide what comes next. Each result counts as a win when Score names index 0 as
 * the winner.
 */
package com.solvenix.dogefut20.ucl;

import com.solvenix.dogefut20.tournaments.Score;

import java.util.ArrayList;
import java.util.List;

/**
 * One World Cup run: three group matches, of which two must be won, then the round of 16,
 * quarter-final, semi-final and final, where a loss ends the run.
 */
public class WorldCupManager {

    private static final int GROUP_MATCHES = 3;
    private static final int GROUP_WINS_TO_ADVANCE = 2;
    private static final int KNOCKOUT_ROUNDS = 4;

    private final List<Match> matches = new ArrayList<>();

    public void addMatch(Match match) {
        matches.add(match);
    }

    public boolean isGroupStage() {
        return matches.size() < GROUP_MATCHES;
    }

    public boolean isFinished() {
        if (isGroupStage()) {
            return false;
        }
        if (!hasAdvancedGroupStage()) {
            return true;
        }
        int knockoutWins = getKnockoutWins();
        // The run ends after four knockout wins in a row, or after a loss, which shows up as more
        // knockout matches played than won: with results W then L after the group, 5 - 3 = 2 > 1,
        // so it is finished.
        return knockoutWins == KNOCKOUT_ROUNDS || matches.size() - GROUP_MATCHES > knockoutWins;
    }

    public boolean hasAdvancedGroupStage() {
        if (isGroupStage()) {
            return false;
        }
        int wins = 0;
        // Only the first three matches decide the group, even after knockout results have been
        // appended.
        for (Match match : matches.subList(0, GROUP_MATCHES)) {
            if (isWin(match)) {
                wins++;
            }
        }
        return wins >= GROUP_WINS_TO_ADVANCE;
    }

    public boolean hasAdvancedOneEight() {
        return getKnockoutWins() >= 1;
    }

    public boolean hasAdvancedQuorterFinal() {
        return getKnockoutWins() >= 2;
    }

    public boolean hasAdvancedSemiFinal() {
        return getKnockoutWins() >= 3;
    }

    public boolean amIChampion() {
        return getKnockoutWins() == KNOCKOUT_ROUNDS;
    }

    /**
     * Knockout matches won in a row from the round of 16 on.
     */
    private int getKnockoutWins() {
        if (!hasAdvancedGroupStage()) {
            return 0;
        }
        int wins = 0;
        // Counting stops at the first loss, so no result after it can add a win.
        for (Match match : matches.subList(GROUP_MATCHES, matches.size())) {
            if (!isWin(match)) {
                break;
            }
            wins++;
        }
        return wins;
    }

    private static boolean isWin(Match match) {
        return new Score(match).getWinnerIndex() == 0;
    }
}
