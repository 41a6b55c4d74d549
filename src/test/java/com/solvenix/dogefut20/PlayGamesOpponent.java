package com.solvenix.dogefut20;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.Card;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static com.solvenix.dogefut20.AppStart.idle;

/** A second player on the stand-in's in-process rooms, driven by the test. */
class PlayGamesOpponent extends RoomUpdateCallback {
    final List<byte[]> received = new ArrayList<>();
    final RealTimeMultiplayerClient client;
    Room room;

    /** Creates its auto-match room first, so the app joins it as the second participant. */
    PlayGamesOpponent(MainActivity main, String id, String name, int variant) throws Exception {
        client = Games.getRealTimeMultiplayerClient(main, AppStart.account(id, name, ""));
        client.create(RoomConfig.builder(this).setVariant(variant)
                .setOnMessageReceivedListener(this::onMessage)
                .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        idle(5);
    }

    /** Keeps what the app sent; a subclass may answer it instead. */
    void onMessage(RealTimeMessage message) {
        received.add(message.getMessageData());
    }

    /** Answers the waiting room the app opened (the stand-in's screen) as it does once the room is full. */
    void joinedBy(MainActivity main) {
        idle(20);
        ShadowActivity shadow = Shadows.shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        idle(20);
    }

    /** A squad message as the app's match model sends it: career card, manager, seed, formation, 11 cards. */
    void send(List<Card> cards) {
        ByteBuffer bb = ByteBuffer.allocate(13 * 4 + 7 * 2 + 11 * 5);
        for (int value : new int[]{40, 14, 1, 0, 30, 30, 30, 30, 30, 30, 0, 12345, 7}) {
            bb.putInt(value);
        }
        "3-4-1-2".chars().forEach(c -> bb.putChar((char) c));
        cards.forEach(card -> bb.putInt(card.id).put((byte) -1));
        sendBytes(bb.array());
    }

    /** A trade message: type, id, money, emoticon, then card id, inventory id, position per card. */
    void sendTrade(char type, List<Card> cards, long money) {
        ByteBuffer bb = ByteBuffer.allocate(14 + cards.size() * 12).put((byte) type).putInt(0).putLong(money).put((byte) 0);
        cards.forEach(card -> bb.putInt(card.id).putInt(card.id).putInt(-1));
        sendBytes(bb.array());
    }

    void sendBytes(byte[] data) {
        client.sendReliableMessage(data, room.getRoomId(), room.getParticipants().get(1).getParticipantId(), null);
        idle(5);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        this.room = room;
    }
}
