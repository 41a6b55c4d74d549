package com.solvenix.dogefut20.packandplay;

import com.solvenix.dogefut20.googlegames.SimpleParticipant;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.List;
import java.util.Random;

/**
 * Joins the room model and the screen. Each player draws a seed for their own packs and sends it;
 * once both seeds are known the packing starts, with the player's own seed first, so both devices
 * open the same packs for the same player. The screen is only called while it is active.
 */
public class PackAndPlayGamePresenter {

    private final Random random;
    private PackAndPlayGameModel model;
    private PackAndPlayGameView view;
    private Long mySeed;
    private Long opponentSeed;
    private boolean started;

    public PackAndPlayGamePresenter(Random random) {
        this.random = random;
    }

    public void setModel(PackAndPlayGameModel model) {
        this.model = model;
    }

    public void setView(PackAndPlayGameView view) {
        this.view = view;
    }

    public void sendCards(String formationName, List<Integer> cardIds) {
        model.sendCards(formationName, cardIds);
    }

    public void leaveGame() {
        model.leaveRoom();
    }

    void onConnected(SimpleParticipant me, SimpleParticipant opponent) {
        if (view.isActive()) {
            view.showParticipants(me, opponent);
        }
        mySeed = random.nextLong();
        model.sendSeed(mySeed);
        startIfReady();
    }

    void onReceiveSeed(long seed) {
        opponentSeed = seed;
        startIfReady();
    }

    private void startIfReady() {
        if (!started && mySeed != null && opponentSeed != null && view.isActive()) {
            started = true;
            view.startPackAndPlay(mySeed, opponentSeed);
        }
    }

    void onReceiveCards(String formationName, List<Integer> cardIds) {
        if (view.isActive()) {
            view.onReceiveCards(formationName, cardIds);
        }
    }

    void onWaitingRoom(Room room) {
        if (view.isActive()) {
            view.showWaitingRoom(room);
        }
    }

    void onOpponentLeft() {
        if (view.isActive()) {
            view.showOpponentLeft();
        }
    }

    void onConnectionError() {
        if (view.isActive()) {
            view.onConnectionError();
        }
    }
}
