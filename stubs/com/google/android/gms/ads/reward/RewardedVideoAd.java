// Stand-in for Google Mobile Ads (AdMob, not served here): a rewarded video that loads at once and,
// when shown, plays through opened, started, completed, rewarded and closed on the main looper; not
// the real library.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Drops the loaded video and the listener. */
    public synchronized void destroy(Context context) {
        loaded = false;
        listener = null;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        handler.post(() -> {
            synchronized (this) {
                loaded = true;
            }
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void show() {
        synchronized (this) {
            if (!loaded) {
                return;
            }
            loaded = false;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
