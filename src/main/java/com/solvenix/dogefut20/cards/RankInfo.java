package com.solvenix.dogefut20.cards;

/**
 * Tally for one overall rating. The caller fills have and all.
 */
public class RankInfo {
    public int rank;
    public int have;
    public int all;

    public RankInfo(int rank) {
        this.rank = rank;
    }
}
