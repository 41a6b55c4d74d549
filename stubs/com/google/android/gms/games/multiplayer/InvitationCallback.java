// Stand-in for Google Play Games Services (not served here): receiver of in-process invitations; not the real library.
package com.google.android.gms.games.multiplayer;

public abstract class InvitationCallback {
    public abstract void onInvitationReceived(Invitation invitation);

    public abstract void onInvitationRemoved(String invitationId);
}
