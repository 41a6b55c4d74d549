/*
 * Carries a two-player pack-and-play match over a real-time multiplayer room: room callbacks
 * record the room id and the opponent, outgoing seeds and card lists are packed into byte
 * messages, and incoming ones are unpacked and handed to the presenter. initGameModel has to come
 * before any room callback or send, since they use the presenter and the client. roomId is set
 * when the room is created, joined or connected, and cleared by leaveRoom and by disconnection.
 * opponent is set only once the room is connected, and send drops every message until both values
 * are known.
 */
package com.solvenix.dogefut20.packandplay;

import android.util.Log;

import com.solvenix.dogefut20.googlegames.SimpleParticipantGoogle;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The two-player room of a pack-and-play game. Messages are a type byte, then for 'S' the
 * sender's seed (long), for 'C' the formation (int length, chars) and the card ids (ints).
 */
public class PackAndPlayGameModel extends RoomUpdateCallback implements OnRealTimeMessageReceivedListener, RoomStatusUpdateListener {

    /**
     * Log tag used for failed sends.
     */
    private static final String TAG = "smok";
    /**
     * First byte of a seed message.
     */
    private static final byte SEED = 'S';
    /**
     * First byte of a card message.
     */
    private static final byte CARDS = 'C';

    private PackAndPlayGamePresenter presenter;
    private RealTimeMultiplayerClient client;
    private String myPlayerId;
    /**
     * Kept so leaveRoom can pass it back to client.leave.
     */
    private RoomConfig roomConfig;
    private String roomId;
    /**
     * The participant other than this player, found in onConnectedToRoom; while it is null, send
     * does nothing.
     */
    private Participant opponent;

    /**
     * Wires the presenter, the client and this player's id; every later callback reports to this
     * presenter.
     */
    public void initGameModel(PackAndPlayGamePresenter presenter, RealTimeMultiplayerClient client, String myPlayerId) {
        this.presenter = presenter;
        this.client = client;
        this.myPlayerId = myPlayerId;
    }

    public void setRoomConfig(RoomConfig roomConfig) {
        this.roomConfig = roomConfig;
    }

    /**
     * The seed goes out as 9 bytes: the type byte followed by the 8-byte long, in ByteBuffer's
     * default big-endian order, which the receiver reads back with getLong.
     */
    void sendSeed(long seed) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(9);
        byteBuffer.put(SEED);
        byteBuffer.putLong(seed);
        send(byteBuffer.array());
    }

    /**
     * 0 marks an empty position and keeps the ids in position order.
     */
    void sendCards(String formationName, List<Integer> cardIds) {
        // Size is the type byte, a 4-byte length, 2 bytes per UTF-16 char and 4 per id; for
        // "4-4-2" with 11 ids that is 1 + 4 + 10 + 44 = 59 bytes, filled exactly by the puts
        // below.
        ByteBuffer byteBuffer = ByteBuffer.allocate(1 + 4 + formationName.length() * 2 + cardIds.size() * 4);
        byteBuffer.put(CARDS);
        // The length counts chars, not bytes, which is how the receiver sizes its char array.
        byteBuffer.putInt(formationName.length());
        for (int i = 0; i < formationName.length(); i++) {
            byteBuffer.putChar(formationName.charAt(i));
        }
        for (Integer cardId : cardIds) {
            // The receiver gets 0 for such a slot, not null.
            byteBuffer.putInt(cardId != null ? cardId : 0);
        }
        send(byteBuffer.array());
    }

    /**
     * Sends to the single opponent by participant id.
     */
    private void send(byte[] message) {
        // Before the room is connected, or after it is left, the message is dropped without
        // notice.
        if (roomId == null || opponent == null) {
            return;
        }
        // A reliable message; a status other than OK is only logged, and the message is not sent
        // again.
        client.sendReliableMessage(message, roomId, opponent.getParticipantId(), (statusCode, tokenId, recipientId) -> {
            if (statusCode != GamesCallbackStatusCodes.OK) {
                Log.i(TAG, "pack and play message not sent: " + statusCode);
            }
        });
    }

    /**
     * Can be called more than once; only the first call leaves.
     */
    void leaveRoom() {
        // roomId is the only guard against leaving twice.
        if (roomId != null) {
            client.leave(roomConfig, roomId);
            // Clearing it also makes later sends drop their messages.
            roomId = null;
        }
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(realTimeMessage.getMessageData());
        // The type byte picks the decoding; a message with any other first byte is ignored.
        byte type = byteBuffer.get();
        if (type == SEED) {
            presenter.onReceiveSeed(byteBuffer.getLong());
        } else if (type == CARDS) {
            // The int prefix gives the number of chars that follow, two bytes each.
            char[] formation = new char[byteBuffer.getInt()];
            for (int i = 0; i < formation.length; i++) {
                formation[i] = byteBuffer.getChar();
            }
            List<Integer> cardIds = new ArrayList<>();
            // The number of ids is not sent: every remaining whole 4-byte group is read as one id,
            // so 11 ids after the formation leave 44 bytes and give 11 entries.
            while (byteBuffer.remaining() >= 4) {
                cardIds.add(byteBuffer.getInt());
            }
            presenter.onReceiveCards(String.valueOf(formation), cardIds);
        }
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // Creating and joining a room end in the same state.
        onRoomEntered(statusCode, room);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        onRoomEntered(statusCode, room);
    }

    /**
     * On any status other than OK the presenter gets a connection error and roomId is left
     * unchanged.
     */
    private void onRoomEntered(int statusCode, Room room) {
        if (statusCode != GamesCallbackStatusCodes.OK) {
            presenter.onConnectionError();
            return;
        }
        // Set here so leaveRoom works while still in the waiting room, before the opponent is
        // connected.
        roomId = room.getRoomId();
        // The presenter hands the room to the screen's waiting room.
        presenter.onWaitingRoom(room);
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        // Only failure is reported here; success is handled in onConnectedToRoom.
        if (statusCode != GamesCallbackStatusCodes.OK) {
            presenter.onConnectionError();
        }
    }

    /**
     * Everyone is in: the participants are known and the game can start.
     */
    @Override
    public void onConnectedToRoom(Room room) {
        roomId = room.getRoomId();
        // Maps this player's id to the participant id used inside this room.
        String myId = room.getParticipantId(myPlayerId);
        Participant me = null;
        // The participant with that id is this player and any other becomes the opponent, which
        // with two players leaves exactly one of each.
        for (Participant participant : room.getParticipants()) {
            if (participant.getParticipantId().equals(myId)) {
                me = participant;
            } else {
                opponent = participant;
            }
        }
        // Both are wrapped for the presenter, which then sends this player's seed through
        // sendSeed.
        presenter.onConnected(new SimpleParticipantGoogle(me), new SimpleParticipantGoogle(opponent));
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        // Cleared so that later sends and leaveRoom do nothing.
        roomId = null;
        presenter.onOpponentLeft();
    }

    @Override
    public void onPeerLeft(Room room, List<String> participantIds) {
    }

    @Override
    public void onRoomConnecting(Room room) {
    }

    @Override
    public void onRoomAutoMatching(Room room) {
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
    }

    @Override
    public void onPeerDeclined(Room room, List<String> participantIds) {
    }

    @Override
    public void onPeerJoined(Room room, List<String> participantIds) {
    }

    @Override
    public void onPeersConnected(Room room, List<String> participantIds) {
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> participantIds) {
    }

    @Override
    public void onP2PConnected(String participantId) {
    }

    @Override
    public void onP2PDisconnected(String participantId) {
    }
}
