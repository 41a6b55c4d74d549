// Stand-in for Google Play Games Services (not served here): the status code the code compares; not the real library.
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {
    public static final int OK = 0;

    private GamesCallbackStatusCodes() {
    }
}
