/*
 * Holds a trophy's asset file name, display name and count for TrophyAdapter, which fades entries
 * whose cnt is 0.
 */
package com.solvenix.dogefut20.adapter;

public class Trophy {
    public String trophyFile;
    public String trophyName;
    public int cnt;

    public Trophy(String trophyFile, String trophyName, int cnt) {
        this.cnt = cnt;
        this.trophyFile = trophyFile;
        this.trophyName = trophyName;
    }
}
