package com.solvenix.dogefut20.googlegames;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

/**
 * Contract for a real-time multiplayer game: it receives its interface, start and opponent-left
 * events and incoming messages, and reports its variant.
 */
public interface MultiplayerGame {
    public void setMultiplayerGameInterface(MultiplayerGameInterface multiplayerGameInterface);

    public void onStartGame();

    public void onSecondPlayerLeftRoom();

    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage);

    public int getVariant();
}
