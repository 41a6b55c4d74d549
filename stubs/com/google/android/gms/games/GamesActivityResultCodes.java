// Stand-in for Google Play Games Services (not served here): result code of the waiting room; not the real library.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    /** The player left the room from the waiting room screen. */
    public static final int RESULT_LEFT_ROOM = 10005;

    private GamesActivityResultCodes() {
    }
}
