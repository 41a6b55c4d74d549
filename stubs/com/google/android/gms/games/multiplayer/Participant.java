// Stand-in for Google Play Games Services (not served here): a player who joined an in-process room; not the real library.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;

import com.google.android.gms.games.Player;

public class Participant {
    /** Participants exist here only once they have joined the room. */
    private static final int STATUS_JOINED = 2;

    private final String participantId;
    private final Player player;

    public Participant(String participantId, Player player) {
        this.participantId = participantId;
        this.player = player;
    }

    public int getStatus() {
        return STATUS_JOINED;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return player.getDisplayName();
    }

    public Uri getIconImageUri() {
        return player.getIconImageUrl() == null ? null : Uri.parse(player.getIconImageUrl());
    }

    public String getIconImageUrl() {
        return player.getIconImageUrl();
    }

    public Player getPlayer() {
        return player;
    }
}
