/*
 * Pairs the user's team squad with the opponent's squad for one match.
 */
package com.solvenix.dogefut20.match;

public class MatchSimulation {

    public MatchSimulation(TeamSquad myTeam, TeamSquad opponentTeam) {
        this.myTeam = myTeam;
        this.opponentTeam = opponentTeam;
    }

    public TeamSquad myTeam;
    public TeamSquad opponentTeam;
}
