/*
 * Exposes a match participant's status, ID, display name and avatar to the rest of the app.
 */
package com.solvenix.dogefut20.googlegames;

import android.net.Uri;

public interface SimpleParticipant {

    int getStatus();

    String getParticipantId();

    String getDisplayName();

    Uri getIconImageUri();

    String getIconImageUrl();
}
