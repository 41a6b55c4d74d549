// Stand-in for Google Play Games Services (not served here): real-time rooms inside this process.
// Players who create rooms of one variant with auto-match criteria are put together, invitees get an
// Invitation and join with it; once a room is full every member gets onConnectedToRoom,
// onPeersConnected and onRoomConnected, and reliable messages go to the addressed member. All
// callbacks run on the main looper. Not the real library.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeMultiplayerClient {
    /** Status of a message whose recipient is not in the room. */
    private static final int STATUS_SEND_FAILED = 7001;

    private static final List<Session> SESSIONS = new ArrayList<>();
    private static int counter;

    private final Context context;
    private final Player player;

    RealTimeMultiplayerClient(Context context, Player player) {
        this.context = context;
        this.player = player;
    }

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static class Session {
        final String roomId = "room-" + (++counter);
        final int variant;
        final int capacity;
        final boolean autoMatch;
        final List<Participant> participants = new ArrayList<>();
        final Map<String, RoomConfig> configs = new HashMap<>();
        final List<String> invitationIds = new ArrayList<>();
        boolean connected;

        Session(int variant, int capacity, boolean autoMatch) {
            this.variant = variant;
            this.capacity = capacity;
            this.autoMatch = autoMatch;
        }

        Room room() {
            return new Room(roomId, participants);
        }

        Participant member(Player player) {
            for (Participant participant : participants) {
                if (participant.getPlayer() == player) {
                    return participant;
                }
            }
            return null;
        }
    }

    /**
     * Returns nothing, where the library returns a Task; the outcome arrives only through
     * onRoomCreated, with SIGN_IN_REQUIRED and a null room when no player is signed in.
     */
    public void create(final RoomConfig config) {
        if (player == null) {
            Games.post(() -> config.getRoomUpdateCallback().onRoomCreated(CommonStatusCodes.SIGN_IN_REQUIRED, null));
            return;
        }
        synchronized (SESSIONS) {
            Bundle criteria = config.getAutoMatchCriteria();
            Session session = criteria == null ? null : findAutoMatch(config.getVariant());
            if (session == null) {
                int autoMatched = criteria == null ? 0 : criteria.getInt(RoomConfig.EXTRA_MAX_AUTOMATCH_PLAYERS);
                session = new Session(config.getVariant(), 1 + autoMatched + config.getInvitedPlayerIds().size(), criteria != null);
                SESSIONS.add(session);
            }
            Participant me = add(session, config);
            final Room room = session.room();
            Games.post(() -> config.getRoomUpdateCallback().onRoomCreated(GamesCallbackStatusCodes.OK, room));
            for (String playerId : config.getInvitedPlayerIds()) {
                Player invitee = Games.findPlayer(playerId);
                if (invitee != null) {
                    Invitation invitation = new Invitation("invitation-" + (++counter), session.variant, me);
                    session.invitationIds.add(invitation.getInvitationId());
                    InvitationsClient.send(invitee, invitation);
                }
            }
            connectIfFull(session);
        }
    }

    public void join(final RoomConfig config) {
        synchronized (SESSIONS) {
            Session session = null;
            for (Session candidate : SESSIONS) {
                if (candidate.invitationIds.contains(config.getInvitationId())) {
                    session = candidate;
                }
            }
            if (player == null || session == null) {
                Games.post(() -> config.getRoomUpdateCallback().onJoinedRoom(CommonStatusCodes.ERROR, null));
                return;
            }
            session.invitationIds.remove(config.getInvitationId());
            InvitationsClient.remove(config.getInvitationId());
            add(session, config);
            final Room room = session.room();
            Games.post(() -> config.getRoomUpdateCallback().onJoinedRoom(GamesCallbackStatusCodes.OK, room));
            connectIfFull(session);
        }
    }

    /**
     * Returns nothing, unlike the library's Task; config is ignored and onLeftRoom goes to the
     * callback of the config the player created or joined the room with.
     */
    public void leave(RoomConfig config, String roomId) {
        leave(player, roomId);
    }

    /**
     * minParticipantsToStart is ignored: the waiting room ends only once every seat is filled,
     * while the library's screen offers to start once that many participants are connected.
     */
    public Task<Intent> getWaitingRoomIntent(Room room, int minParticipantsToStart) {
        return Games.screen(context, player, GamesScreenActivity.WAITING_ROOM, room.getRoomId());
    }

    /**
     * minPlayers and maxPlayers are ignored and the screen returns exactly one opponent, whereas
     * the library's picker lets the player choose within those bounds.
     */
    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers) {
        return Games.screen(context, player, GamesScreenActivity.SELECT_OPPONENTS, null);
    }

    /**
     * Returns nothing, whereas the library returns a Task with the token id; here the token
     * reaches only the sent callback.
     */
    public void sendReliableMessage(byte[] messageData, String roomId, final String recipientParticipantId,
                                    final ReliableMessageSentCallback callback) {
        RoomConfig recipient = null;
        final int token;
        synchronized (SESSIONS) {
            Session session = find(roomId);
            if (session != null && session.member(player) != null) {
                recipient = session.configs.get(recipientParticipantId);
            }
            token = ++counter;
        }
        final OnRealTimeMessageReceivedListener listener = recipient == null ? null : recipient.getOnMessageReceivedListener();
        if (listener != null) {
            // The message holds only a copy of the bytes, without the sender participant id and
            // reliability flag that the library's RealTimeMessage carries.
            final RealTimeMessage message = new RealTimeMessage(messageData.clone());
            Games.post(() -> listener.onRealTimeMessageReceived(message));
        }
        final int status = recipient != null ? GamesStatusCodes.STATUS_OK : STATUS_SEND_FAILED;
        if (callback != null) {
            Games.post(() -> callback.onRealTimeMessageSent(status, token, recipientParticipantId));
        }
    }

    /** 1 once the room is connected, 0 while it waits for players, -1 when it is gone. */
    static int roomState(String roomId) {
        synchronized (SESSIONS) {
            Session session = find(roomId);
            return session == null ? -1 : session.connected ? 1 : 0;
        }
    }

    static List<String> memberNames(String roomId) {
        List<String> names = new ArrayList<>();
        synchronized (SESSIONS) {
            Session session = find(roomId);
            if (session != null) {
                for (Participant participant : session.participants) {
                    names.add(participant.getDisplayName());
                }
            }
        }
        return names;
    }

    /**
     * The player leaves and the room closes: its open invitations are withdrawn, the other members
     * are told the peer left and that they are disconnected, the leaver gets onLeftRoom.
     */
    static void leave(Player player, final String roomId) {
        synchronized (SESSIONS) {
            Session session = find(roomId);
            final Participant me = session == null ? null : session.member(player);
            if (me == null) {
                return;
            }
            // The whole room is removed and every other member is disconnected, whereas in the
            // library the remaining members stay connected and only hear that the peer left.
            SESSIONS.remove(session);
            session.participants.remove(me);
            final RoomConfig myConfig = session.configs.remove(me.getParticipantId());
            for (String invitationId : session.invitationIds) {
                InvitationsClient.remove(invitationId);
            }
            final Room room = session.room();
            final List<String> left = Collections.singletonList(me.getParticipantId());
            for (RoomConfig config : session.configs.values()) {
                final RoomStatusUpdateCallback status = config.getRoomStatusUpdateCallback();
                if (status != null) {
                    Games.post(() -> {
                        status.onPeerLeft(room, left);
                        status.onPeersDisconnected(room, left);
                        status.onDisconnectedFromRoom(room);
                    });
                }
            }
            Games.post(() -> myConfig.getRoomUpdateCallback().onLeftRoom(GamesCallbackStatusCodes.OK, roomId));
        }
    }

    private Session findAutoMatch(int variant) {
        for (Session session : SESSIONS) {
            if (session.autoMatch && session.variant == variant && !session.connected
                    && session.participants.size() < session.capacity && session.member(player) == null) {
                return session;
            }
        }
        return null;
    }

    private static Session find(String roomId) {
        for (Session session : SESSIONS) {
            if (session.roomId.equals(roomId)) {
                return session;
            }
        }
        return null;
    }

    private Participant add(Session session, RoomConfig config) {
        final Participant me = new Participant("participant-" + (++counter), player);
        session.participants.add(me);
        final Room room = session.room();
        for (RoomConfig other : session.configs.values()) {
            final RoomStatusUpdateCallback status = other.getRoomStatusUpdateCallback();
            if (status != null) {
                Games.post(() -> status.onPeerJoined(room, Collections.singletonList(me.getParticipantId())));
            }
        }
        session.configs.put(me.getParticipantId(), config);
        return me;
    }

    private static void connectIfFull(final Session session) {
        if (session.participants.size() < session.capacity) {
            return;
        }
        final Room room = session.room();
        for (Participant participant : session.participants) {
            final RoomConfig config = session.configs.get(participant.getParticipantId());
            final List<String> peers = new ArrayList<>();
            for (Participant other : session.participants) {
                if (other != participant) {
                    peers.add(other.getParticipantId());
                }
            }
            Games.post(() -> {
                RoomStatusUpdateCallback status = config.getRoomStatusUpdateCallback();
                if (status != null) {
                    status.onConnectedToRoom(room);
                    status.onPeersConnected(room, peers);
                }
                config.getRoomUpdateCallback().onRoomConnected(GamesCallbackStatusCodes.OK, room);
            });
        }
        // Marked after the callbacks above have run, so a waiting room ends only after them.
        Games.post(() -> {
            synchronized (SESSIONS) {
                session.connected = true;
            }
        });
    }
}
