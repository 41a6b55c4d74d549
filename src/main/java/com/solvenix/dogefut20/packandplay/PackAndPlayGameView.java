/*
 * Screen calls made by the game presenter, which checks isActive before each of the others;
 * startPackAndPlay gets this player's seed as seed1 and the opponent's as seed2.
 */
package com.solvenix.dogefut20.packandplay;

import com.solvenix.dogefut20.googlegames.SimpleParticipant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.List;

/**
 * The pack-and-play screen as the game presenter drives it.
 */
public interface PackAndPlayGameView {
    void showParticipants(SimpleParticipant me, SimpleParticipant opponent);

    void onReceiveCards(String opponentFormation, List<Integer> cardIds);

    void showOpponentLeft();

    void showWaitingRoom(Room room);

    void onConnectionError();

    boolean isActive();

    void startPackAndPlay(long seed1, long seed2);
}
