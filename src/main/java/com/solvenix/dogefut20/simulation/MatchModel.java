/*
 * A multiplayer game that can also be told to leave its room.
 */
package com.solvenix.dogefut20.simulation;

import com.solvenix.dogefut20.googlegames.MultiplayerGame;

public interface MatchModel extends MultiplayerGame {

    void leaveGameRoom();
}
