// Stand-in for Google Play Games Services (not served here): an invitation to an in-process room; not the real library.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;

public class Invitation implements Parcelable {
    private final String invitationId;
    private final int variant;
    private final Participant inviter;

    public Invitation(String invitationId, int variant, Participant inviter) {
        this.invitationId = invitationId;
        this.variant = variant;
        this.inviter = inviter;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public int getVariant() {
        return variant;
    }

    public Participant getInviter() {
        return inviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id, variant and inviter are written, so a copy read back lacks the creation
        // time, invitation type and participant list that the library's Invitation carries.
        dest.writeString(invitationId);
        dest.writeInt(variant);
        dest.writeString(inviter.getParticipantId());
        dest.writeString(inviter.getPlayer().getPlayerId());
        dest.writeString(inviter.getDisplayName());
        dest.writeString(inviter.getIconImageUrl());
    }

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            String invitationId = in.readString();
            int variant = in.readInt();
            String participantId = in.readString();
            Player player = new Player(in.readString(), in.readString(), in.readString());
            return new Invitation(invitationId, variant, new Participant(participantId, player));
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };
}
