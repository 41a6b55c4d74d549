/*
 * Player entry written to and read from Firebase, with @PropertyName storing each field under a
 * one-letter key.
 */
package com.solvenix.dogefut20.dragonsgames;

import com.google.firebase.database.PropertyName;

import java.util.List;

public class MatchQueuePlayer {

    @PropertyName("n")
    public String teamName;

    @PropertyName("u")
    public String uid;

    @PropertyName("s")
    public List<Integer> positions;

    @PropertyName("p")
    public List<Integer> players;

    @PropertyName("f")
    public String formation;

    @PropertyName("c")
    public int flag;

    @PropertyName("v")
    public int variant;

    /**
     * Firebase's getValue(MatchQueuePlayer.class) needs this no-argument constructor.
     */
    public MatchQueuePlayer() {
    }
}
