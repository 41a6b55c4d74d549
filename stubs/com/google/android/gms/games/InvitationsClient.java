// Stand-in for Google Play Games Services (not served here): invitations between players of this
// process, delivered to the invitee's InvitationCallback on the main looper; not the real library.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InvitationsClient {
    private static final Map<Player, InvitationCallback> CALLBACKS = new HashMap<>();
    /** Invitations not yet accepted or withdrawn, by invitee. */
    private static final Map<Player, List<Invitation>> PENDING = new HashMap<>();

    private final Context context;
    private final Player player;

    InvitationsClient(Context context, Player player) {
        this.context = context;
        this.player = player;
    }

    /**
     * This and unregisterInvitationCallback return nothing and do nothing without a signed-in
     * player, whereas the library returns a Task from each.
     */
    public void registerInvitationCallback(InvitationCallback callback) {
        if (player != null) {
            synchronized (PENDING) {
                CALLBACKS.put(player, callback);
            }
        }
    }

    public void unregisterInvitationCallback(InvitationCallback callback) {
        if (player != null) {
            synchronized (PENDING) {
                CALLBACKS.remove(player, callback);
            }
        }
    }

    public Task<Intent> getInvitationInboxIntent() {
        return Games.screen(context, player, GamesScreenActivity.INBOX, null);
    }

    static void send(Player invitee, final Invitation invitation) {
        final InvitationCallback callback;
        synchronized (PENDING) {
            List<Invitation> pending = PENDING.get(invitee);
            if (pending == null) {
                pending = new ArrayList<>();
                PENDING.put(invitee, pending);
            }
            pending.add(invitation);
            callback = CALLBACKS.get(invitee);
        }
        if (callback != null) {
            Games.post(() -> callback.onInvitationReceived(invitation));
        }
    }

    /** Drops the invitation (accepted or withdrawn); the invitee's callback hears that it was removed. */
    static void remove(final String invitationId) {
        List<InvitationCallback> callbacks = new ArrayList<>();
        synchronized (PENDING) {
            for (Map.Entry<Player, List<Invitation>> entry : PENDING.entrySet()) {
                for (Iterator<Invitation> it = entry.getValue().iterator(); it.hasNext(); ) {
                    if (it.next().getInvitationId().equals(invitationId)) {
                        it.remove();
                        if (CALLBACKS.get(entry.getKey()) != null) {
                            callbacks.add(CALLBACKS.get(entry.getKey()));
                        }
                    }
                }
            }
        }
        for (final InvitationCallback callback : callbacks) {
            Games.post(() -> callback.onInvitationRemoved(invitationId));
        }
    }

    static List<Invitation> pending(Player invitee) {
        synchronized (PENDING) {
            List<Invitation> pending = PENDING.get(invitee);
            return pending == null ? new ArrayList<Invitation>() : new ArrayList<>(pending);
        }
    }
}
