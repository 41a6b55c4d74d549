// Stand-in for Google Play Games Services (not served here): receiver of room messages; not the real library.
package com.google.android.gms.games.multiplayer.realtime;

public interface OnRealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
