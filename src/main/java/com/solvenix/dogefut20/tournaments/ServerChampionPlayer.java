/*
 * Plain field holder for a champion team: name, players, formation, loyalty flags, overall and
 * logo id.
 */
package com.solvenix.dogefut20.tournaments;

import java.util.List;

public class ServerChampionPlayer {
    public String name;
    public List<Integer> players;
    public String formation;
    public List<Boolean> playersLoyalty;
    public int overall;
    public int logoId;
}
