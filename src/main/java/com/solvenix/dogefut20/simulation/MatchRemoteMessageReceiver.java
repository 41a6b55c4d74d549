/*
 * Callbacks through which a match model starts the game with the opponent's squad and shared seed,
 * or reports that the opponent left.
 */
package com.solvenix.dogefut20.simulation;

import com.solvenix.dogefut20.googlegames.SimpleParticipant;
import com.solvenix.dogefut20.match.TeamSquad;

public interface MatchRemoteMessageReceiver {

    void startGame(TeamSquad teamSquad, int seed, SimpleParticipant myParticipant, SimpleParticipant enemyParticipant);

    void secondPlayerDisconnectedFromRoom();
}
