/*
 * One match's goals scored and conceded; a draw is not a win.
 */
package com.solvenix.dogefut20.career;

public class SeasonMatch {

    int scored;
    int lost;

    public boolean isWin() {
        return scored > lost;
    }
}
