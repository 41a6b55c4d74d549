/*
 * Holds one player's career counters; getStatsForDivision fills only inventoryId, yellows, red and
 * injury.
 */
package com.solvenix.dogefut20.career;

public class CareerSquadPlayer {

    public int inventoryId;
    public int position;
    public int division;

    public int yellows;
    public int red;
    public int injury;
    public int fatigue;
    public int morale;
    public int goals;
    public int assists;

}
