/*
 * Holds three lists of scores, plus separate final and third-place scores.
 */
package com.solvenix.dogefut20.tournaments;

import java.util.List;

public class ScoresHolder {
    public Score finalScore;
    public Score thirdPlaceScore;

    public List<Score> scores;
    public List<Score> scores2;
    public List<Score> scores3;
}
