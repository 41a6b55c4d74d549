/*
 * Runs one real-time match for a fragment. createRoom builds a room configuration whose listeners
 * are an anonymous MultiplayerGameInterface that forwards messages and disconnects to the
 * MultiplayerGame. It then either joins an invitation's room or creates a new one. The waiting
 * room's result comes back through onActivityResult, which either starts the game or leaves the
 * screen. createRoom has to run before any waiting-room result can arrive, and the game receives
 * its interface before the room request is sent.
 */
package com.solvenix.dogefut20.googlegames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MultiplayerGameManager {

    private final String TAG = "smok";
    private MainActivity mainActivity;
    private AppManager appManager;
    private RoomConfig roomConfig;
    private MultiplayerGameInterface gameInterface;
    private MultiplayerGame multiplayerGame;
    private RoomStatusUpdateCallback roomStatusUpdateCallback;
    private Fragment fragment;

    public MultiplayerGameManager(MainActivity mainActivity, Fragment fragment, MultiplayerGame multiplayerGame) {
        this.mainActivity = mainActivity;
        this.fragment = fragment;
        this.appManager = mainActivity.getAppManager();
        this.multiplayerGame = multiplayerGame;
    }

    public void onActivityResult(int request, int response, Intent intent) {
        Log.d(TAG, "OnActivityResult MultiplayerGameManager");
        // Only results carrying the waiting-room request code are handled; all other results are
        // ignored.
        if (request == MultiplayerGameInterface.RC_GENERIC_ROOM) {
            Log.d(TAG, "RC_GENERIC_ROOM responese code " + response);
            if (response == Activity.RESULT_OK) {
                // ready to start playing
                Log.d(TAG, "Starting game (waiting room returned OK).");
                multiplayerGame.onStartGame();
            } else if (response == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                // player indicated that they want to leave the room
                leaveRoom();
            } else if (response == Activity.RESULT_CANCELED) {
                // Dialog was cancelled (user pressed back key, for instance). In our game,
                // this means leaving the room too. In more elaborate games, this could mean
                // something else (like minimizing the waiting room UI).
                leaveRoom();
            }
        }
    }
    /**
     * Leaves the screen rather than the Games room; the room itself is left by
     * MultiplayerGameInterface.leaveGameRoom.
     */
    public void leaveRoom() {
        mainActivity.stopKeepingScreenOn();
        mainActivity.goBack();
    }
    
    /**
     * A null players list means auto-matching with exactly one other player (minimum and maximum
     * 1, exclusive bitmask 0). A non-null list invites those player IDs instead. A non-null
     * invitation switches the request from create to join using its ID.
     */
    public void createRoom(List<String> players, Invitation invitation) {

        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = 1;
        int maxAutoMatchPlayers = 1;
        if (players == null){
            
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        }

        // A new interface is made for every call, replacing any previous one, and its two abstract
        // callbacks are routed into the game.
        gameInterface = new MultiplayerGameInterface(mainActivity, fragment) {
            @Override
            public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
                multiplayerGame.onRealTimeMessageReceived(realTimeMessage);
            }

            @Override
            protected void secondPlayerDisconnectedFromRoom() {
                multiplayerGame.onSecondPlayerLeftRoom();
            }
        };

        // Handed over before the room request so the game can send messages as soon as it
        // connects.
        multiplayerGame.setMultiplayerGameInterface(gameInterface);

        // The same interface object serves as room update callback, message listener and the
        // source of the status callback.
        RoomConfig.Builder builder = RoomConfig.builder(gameInterface);
        builder.setOnMessageReceivedListener(gameInterface);
        
        roomStatusUpdateCallback = MultiplayerGameActivity.createRoomStatusUpdateCallback(gameInterface);
        builder.setRoomStatusUpdateCallback(roomStatusUpdateCallback);
        builder.setVariant(multiplayerGame.getVariant());

        if (players == null){
            builder.setAutoMatchCriteria(autoMatchCriteria);
        }
        if (invitation != null) {
            builder.setInvitationIdToAccept(invitation.getInvitationId());
        }
        if (players != null) {
            builder.addPlayersToInvite(new ArrayList<>(players));
        }
        RealTimeMultiplayerClient realTimeMultiplayerClient = getRealTimeMultiplayerClient();

        roomConfig = builder.build();
        Log.i(TAG, "start create, invitation: " + invitation);
        // Joining is used for an invitation. Creating keeps the screen on immediately, covering
        // matchmaking before onRoomConnected runs.
        if (invitation != null) {
            realTimeMultiplayerClient.join(roomConfig);
        } else {
            realTimeMultiplayerClient.create(roomConfig);
            mainActivity.keepScreenOn();
        }
        // Set after the request is sent; leaveGameRoom needs this config to leave the room.
        gameInterface.setRoomConfig(roomConfig);
    }

    @NotNull
    private RealTimeMultiplayerClient getRealTimeMultiplayerClient() {
        // Fetched on each call for the last signed-in Google account.
        return Games.getRealTimeMultiplayerClient(
                mainActivity, GoogleSignIn.getLastSignedInAccount(mainActivity));
    }
}
