// Stand-in for Google Play Games Services (not served here): extras of the opponent and inbox screens; not the real library.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    public static final String EXTRA_INVITATION = "invitation";
    public static final String EXTRA_PLAYER_IDS = "players";

    private Multiplayer() {
    }
}
