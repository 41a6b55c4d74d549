/*
 * Connects Google Play Games real-time multiplayer callbacks to a two-player match, while
 * subclasses decide how to handle incoming messages and what happens when the other player drops.
 * Creating or joining a room opens the waiting-room screen through the fragment. Connecting picks
 * out the local and the opposing participant from the room's participant list. The room ID, the
 * local participant ID and both participants are shared state that leaveGameRoom,
 * sendReliableMessage and the participant getters read, so sending before onConnectedToRoom has
 * run finds no opponent set. Leaving or disconnecting clears the room ID.
 */
package com.solvenix.dogefut20.googlegames;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

public abstract class MultiplayerGameInterface
        extends RoomUpdateCallback
        implements
        OnRealTimeMessageReceivedListener,
        RoomStatusUpdateListener {

    private static final String TAG = "smok";
    /**
     * Request code for the waiting-room activity; MultiplayerGameManager.onActivityResult matches
     * results against this value.
     */
    public static final int RC_GENERIC_ROOM = 1998;
    /**
     * Set in onRoomCreated or on the first onConnectedToRoom; null means there is no room to
     * leave, which leaveGameRoom checks.
     */
    private String roomId = null;
    private String myId = null;
    /**
     * Must be supplied through setRoomConfig before leaveGameRoom runs, because it is passed to
     * the client's leave call.
     */
    private RoomConfig roomConfig;
    private MainActivity activity;
    private Participant currentParticipant;
    private Participant secondParticipant;
    private Fragment fragment;

    public MultiplayerGameInterface(MainActivity mainActivity, Fragment fragment) {
        this.activity = mainActivity;
        this.fragment = fragment;
    }

    public void setRoomConfig(RoomConfig roomConfig) {
        this.roomConfig = roomConfig;
    }

    @Override
    public void onConnectedToRoom(Room room) {
        Log.d(TAG, "onConnectedToRoom.");

        //get participants and my ID:
        List<Participant> participants = room.getParticipants();
        // Maps the signed-in player ID to this room's participant ID so it can be compared with
        // the participant entries below.
        myId = room.getParticipantId(activity.getPlayerId());

        //check if player is openning or joining:
        if (myId.equals(participants.get(0).getParticipantId())) {
            secondParticipant = participants.get(1);
            currentParticipant = participants.get(0);
        } else {
            secondParticipant = participants.get(0);
            currentParticipant = participants.get(1);
        }

        // save room ID if its not initialized in onRoomCreated()
        if (roomId == null) {
            // Keeps an ID already stored by onRoomCreated; otherwise, for example after
            // onJoinedRoom, which stores none, the ID is taken from the room here.
            roomId = room.getRoomId();
        }

        Log.d(TAG, "Room ID: " + roomId);
        Log.d(TAG, "My ID " + myId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> strings) {

    }

    @Override
    public void onPeerDeclined(Room room, List<String> strings) {

    }

    @Override
    public abstract void onRealTimeMessageReceived(RealTimeMessage realTimeMessage);

    @Override
    public void onP2PConnected(String s) {

    }

    @Override
    public void onP2PDisconnected(String s) {

    }

    @Override
    public void onPeerJoined(Room room, List<String> strings) {

    }

    @Override
    public void onPeerLeft(Room room, List<String> strings) {

    }

    @Override
    public void onRoomAutoMatching(Room room) {

    }

    @Override
    public void onRoomConnecting(Room room) {

    }

    @Override
    public void onPeersConnected(Room room, List<String> strings) {

    }

    @Override
    public void onPeersDisconnected(Room room, List<String> strings) {

    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        Log.d(TAG, "Disconnected.");
        // Clearing the ID first makes leaveGameRoom skip the client's leave call and only stop
        // keeping the screen on, before the subclass is told the other player is gone.
        roomId = null;
        leaveGameRoom();
        secondPlayerDisconnectedFromRoom();
    }

    protected abstract void secondPlayerDisconnectedFromRoom();

    /**
     * Always stops keeping the screen on, but calls the client's leave and clears both IDs only
     * while a room ID is held, so a second call does nothing more. Any exception from leave is
     * swallowed and the IDs are still cleared.
     */
    public void leaveGameRoom() {
        Log.d(TAG, "Leaving room.");
        activity.stopKeepingScreenOn();
        if (roomId != null) {
            try {
                activity.getRealTimeMultiplayerClient().leave(roomConfig, roomId);
            } catch (Exception e) {
            }
            roomId = null;
            myId = null;
        }
    }

    // Called when room has been created
    @Override
    public void onRoomCreated(int statusCode, Room room) {
        Log.d(TAG, "trade onRoomCreated(" + statusCode + ", " + room + ")");
        // On failure an error dialog is shown and the method returns without storing a room ID, so
        // a later leaveGameRoom has nothing to leave. Status code 4 gets its own error dialog.
        if (statusCode != GamesCallbackStatusCodes.OK) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            if (statusCode == 4) {
                activity.showGameError4();
            } else {
                activity.showGameError();
            }
            return;
        }

        // save room ID so we can leave cleanly before the game starts.
        roomId = room.getRoomId();

        // show the waiting room UI
        showWaitingRoom(room);
    }

    // Called when room is fully connected.
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "trade onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != GamesCallbackStatusCodes.OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            activity.showGameError();
            return;
        }
        // The screen is held on only after full connection succeeds; leaveGameRoom releases it.
        activity.keepScreenOn();
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "trade onJoinedRoom(" + statusCode + ", " + room + ")");
        // Unlike onRoomCreated, success here stores no room ID; onConnectedToRoom fills it in
        // later.
        if (statusCode != GamesCallbackStatusCodes.OK) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            activity.showGameError();
            return;
        }

        // show the waiting room UI
        showWaitingRoom(room);
    }

    // Called when we've successfully left the room (this happens as a result of voluntarily leaving
    // via a call to leaveGameRoom(). If we get disconnected, we get onDisconnectedFromRoom()).
    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        Log.d(TAG, "onLeftRoom, code " + statusCode);
    }


    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    public void showWaitingRoom(Room room) {
        // minimum number of players required for our game
        // For simplicity, we require everyone to join the game before we start it
        // (this is signaled by Integer.MAX_VALUE).
        int MIN_PLAYERS = Integer.MAX_VALUE;
        Task<Intent> task = activity.getRealTimeMultiplayerClient().getWaitingRoomIntent(room, MIN_PLAYERS);

        // show waiting room UI
        task.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                Log.i(TAG, "Start acitivity for result: MultiplayerGameInterface");
                // Skips launching when the fragment is no longer attached to its activity. The
                // result returns to the fragment under RC_GENERIC_ROOM.
                if(fragment.isAdded()){
                    try {
                        fragment.startActivityForResult(intent, RC_GENERIC_ROOM);
                    }catch (ActivityNotFoundException e){
                        activity.showActivityNotFoundError();
                    }
                }
            }
        })
                .addOnFailureListener(activity.createFailureListener("There was a problem getting the waiting room!"));
    }

    /**
     * Reduces the library's sent callback to just the status code, for the retry overload and
     * other internal callers.
     */
    private interface ReliableMessageCallback {
        void onRealTimeMessageSent(int statusCode);
    }

    public void sendReliableMessage(final byte[] messageToSend) {
        // Sends once with no callback, so delivery failures are only logged.
        sendReliableMessage(messageToSend, null);
    }

    public void sendReliableMessage(final byte[] messageToSend, final ReliableMessageCallback reliableMessageCallback) {
        Log.i(TAG, "sendReliableMessage!");
        // Targets only the opponent in the stored room, so it needs onConnectedToRoom to have set
        // secondParticipant and roomId.
        activity.getRealTimeMultiplayerClient().sendReliableMessage(messageToSend,
                roomId, secondParticipant.getParticipantId(), new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                    @Override
                    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientId) {
                        Log.i(TAG, "Status code: " + statusCode);
                        if (reliableMessageCallback != null) {
                            reliableMessageCallback.onRealTimeMessageSent(statusCode);
                        }
                    }
                });
    }

    // Sends the message after a delay and retries on failure until the attempts run out.
    public void sendReliableMessage(final byte[] messageToSend, final int retries, final ReliableMessageCallback originalCallback) {
        // Each attempt waits 1000 ms on a Handler bound to the calling thread's Looper. The
        // sequence stops on success or when retries reaches 1. With retries 3 and every send
        // failing, three sends run about a second apart, and originalCallback gets the third
        // status code.
        new Handler().postDelayed(() -> sendReliableMessage(messageToSend, statusCode -> {
            //if error do retry or return status code
            if (statusCode != GamesStatusCodes.STATUS_OK && retries != 1) {
                Log.i(TAG, "Sending message again: " + statusCode);
                sendReliableMessage(messageToSend, retries - 1, originalCallback);
            } else {
                if (originalCallback != null) {
                    originalCallback.onRealTimeMessageSent(statusCode);
                }
            }
        }), 1000);
    }

    /**
     * Builds a new wrapper on each call around the participant stored at connection time.
     */
    public SimpleParticipant getParticipant() {
        return new SimpleParticipantGoogle(currentParticipant);
    }

    /**
     * Returns the opponent as chosen in onConnectedToRoom, wrapped anew on each call.
     */
    public SimpleParticipant getSecondParticipant() {
        return new SimpleParticipantGoogle(secondParticipant);
    }

    public String getRoomId() {
        return roomId;
    }
}
