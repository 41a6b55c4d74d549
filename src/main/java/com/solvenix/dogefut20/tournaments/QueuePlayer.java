/*
 * Firebase-mapped record of one queued team; PropertyName stores each field under a single-letter
 * key, so changing a key changes which stored child the field maps to.
 */
package com.solvenix.dogefut20.tournaments;

import com.google.firebase.database.PropertyName;

import java.util.List;

public class QueuePlayer {
    @PropertyName("p")
    public List<Integer> players;
    @PropertyName("f")
    public String formation;
    @PropertyName("u")
    public String uid;
    @PropertyName("s")
    public List<Integer> positions;
    @PropertyName("c")
    public int flag;
    @PropertyName("n")
    public String teamName;
    @PropertyName("t")
    public int tournamentNum;
}
