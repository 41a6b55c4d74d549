/*
 * One event in a simulated minute: its type, the card involved, which team it belongs to, and
 * extra data for cards and injuries.
 */
package com.solvenix.dogefut20.simulation.engine;

import com.solvenix.dogefut20.gamemodel.SBCard;

public class MatchEvent {
    public SBCard player;
    public MatchEventType matchEventType;
    public int chanceForFirst;
    /**
     * Every MatchSimulationResult query counts only events where this is true.
     */
    public boolean forFirstTeam;
    public boolean secondYellowCard;
    public int injuryMatches;
    public MatchEvent(MatchEventType matchEventType) {
        this.matchEventType = matchEventType;
    }

}
