/*
 * Holds participant values supplied through its setters. Fields never set keep their defaults,
 * with status 0 and every other value null. getIconImageUrl always returns null, so callers
 * needing an avatar must read getIconImageUri.
 */
package com.solvenix.dogefut20.googlegames;

import android.net.Uri;

public class SimpleParticipantImpl implements SimpleParticipant{

    private int status;
    private String participantId;
    private String displayName;

    private Uri uri;

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getParticipantId() {
        return participantId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getIconImageUri() {
        return uri;
    }

    @Override
    public String getIconImageUrl() {
        return null;
    }

    public void setIconImageUri(Uri uri) {
        this.uri = uri;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
