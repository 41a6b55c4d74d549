/*
 * Adapts a Google Play Games Participant to SimpleParticipant by passing each getter straight
 * through to the wrapped object. A participant that is null when wrapped makes every getter throw
 * a NullPointerException, since no check is made.
 */
package com.solvenix.dogefut20.googlegames;

import android.net.Uri;

import com.google.android.gms.games.multiplayer.Participant;

public class SimpleParticipantGoogle implements SimpleParticipant{

    private Participant participant;

    public SimpleParticipantGoogle(Participant particiapnt){
        participant=particiapnt;
    }

    @Override
    public int getStatus() {
        return participant.getStatus();
    }

    @Override
    public String getParticipantId() {
        return participant.getParticipantId();
    }

    @Override
    public String getDisplayName() {
        return participant.getDisplayName();
    }

    @Override
    public Uri getIconImageUri() {
        return participant.getIconImageUri();
    }

    @Override
    public String getIconImageUrl() {
        return participant.getIconImageUrl();
    }
}
