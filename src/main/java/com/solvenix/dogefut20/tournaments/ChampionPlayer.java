/*
 * Plain field holder for one champion entry: name, uid, logo, flag image, formation, and per-slot
 * lists of positions, players and loyalty flags.
 */
package com.solvenix.dogefut20.tournaments;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ChampionPlayer {
    public String name;
    public String uid;
    public boolean myTeam;
    public Drawable logo;
    public String formation;
    public List<String> positions;
    public List<Integer> players;
    public String flagImg;
    public List<Boolean> playersLoyalty;
}
