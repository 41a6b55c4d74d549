/*
 * Base activity that gives its subclasses a banner ad and a rewarded video ad. onCreate prepares
 * the shared helpers. A subclass then calls setupAdv once its layout holds the banner view, and
 * initRewardVideos to start loading a video. The video path runs from showWatchVideoDialog to
 * showRewardedVideo, and the ad SDK's callbacks grant coins on reward and request a new video
 * after each close. The lifecycle overrides pass pause, resume and destroy on to whichever ads
 * exist.
 */
package com.solvenix.dogefut20.app;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.DialogUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public abstract class AdvertisementActivity extends AppCompatActivity implements RewardedVideoAdListener {

    protected ActivityUtils activityUtils;
    protected OpenPackApplication application;
    private AdView mAdView;

    private RewardedVideoAd mRewardedVideoAd;
    private final Object mLock = new Object();
    /**
     * Checked and set under mLock so only one video request is in flight at a time; the loaded and
     * failed callbacks clear it.
     */
    private boolean mIsRewardedVideoLoading;

    /**
     * Coins granted per rewarded video, also shown in the dialog and toast text.
     */
    private static final int REWARD_COINS = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are created here, so subclasses may use them only after calling super.onCreate.
        activityUtils = new ActivityUtils(this);

        // The cast needs the manifest's application class to be OpenPackApplication, or it throws
        // ClassCastException.
        application = (OpenPackApplication) getApplicationContext();
    }


    /**
     * Must run after setContentView with a layout containing R.id.adView; otherwise findViewById
     * returns null and loadAd throws.
     */
    protected void setupAdv() {
        mAdView = (AdView) findViewById(R.id.adView);
        // Requests from the listed test devices receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("1E650A31BB1B8017CB8AEDED7F97EB61")
                        .addTestDevice("60845C18053734F639C33B92FC0EB26E")
                        .addTestDevice("00E6E2430D57667E2AAFA86321650873")
                .build();
        mAdView.loadAd(adRequest);
    }


    protected void initRewardVideos() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        synchronized (mLock) {
            // Skips the request when one is already loading or an ad is ready, so repeated calls
            // do not stack loads.
            if (!mIsRewardedVideoLoading && !mRewardedVideoAd.isLoaded()) {
                mIsRewardedVideoLoading = true;
                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);

                AdRequest request = new AdRequest.Builder()
                        .addTestDevice("1E650A31BB1B8017CB8AEDED7F97EB61")
                        .addTestDevice("60845C18053734F639C33B92FC0EB26E")
                        .addTestDevice("00E6E2430D57667E2AAFA86321650873")
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                mRewardedVideoAd.loadAd(getString(R.string.reward_video_ad_unit_id), request);
            }
        }
    }

    private void showRewardedVideo() {
        // The ad is null until initRewardVideos has run, and then the tap does nothing.
        if(mRewardedVideoAd == null) {
            return;
        }

        showRewardedVideoIcon(false);
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            // With no ad ready the user only sees a toast; no new load is started here.
            Toast.makeText(getApplicationContext(), R.string.ads_video_not_ready, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next video once the user closes the current one.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Clears the flag so a later loadRewardedVideoAd call, such as the one after a close, can
        // try again.
        mIsRewardedVideoLoading = false;
    }

    @Override
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, getString(R.string.you_have_received, ActivityUtils.formatCurrency(REWARD_COINS)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        showRewardedVideoIcon(true);
        mIsRewardedVideoLoading = false;
    }

    private void showRewardedVideoIcon(boolean visible) {
    }

    /**
     * Coins are added through MainActivity, so a subclass of any other type throws
     * ClassCastException when a reward arrives.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        ((MainActivity) this).addCoins(REWARD_COINS);
    }



    /**
     * Confirm runs showRewardedVideo; cancel does nothing.
     */
    public void showWatchVideoDialog(){
        DialogUtils.showDecisionDialog(this, getString(R.string.would_you_like_to_watch_video),
                getString(R.string.watching_video_text, ActivityUtils.formatCurrency(REWARD_COINS)), ActivityUtils.formatPrice(REWARD_COINS), true,
                () ->showRewardedVideo(), ()->{});
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner exists only if setupAdv ran, hence the null checks here and in onPause and
        // onDestroy.
        if(mAdView != null) {
            mAdView.resume();
        }
    }


    @Override
    public void onPause() {
        if(mAdView != null) {

            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(mAdView != null) {
            mAdView.destroy();
        }
        if(mRewardedVideoAd != null) {
            // Clears the listener before destroying the ad, so it holds no callback target that
            // points at this activity.
            mRewardedVideoAd.setRewardedVideoAdListener(null);
            mRewardedVideoAd.destroy(this);
        }
        ActivityUtils.unbindDrawablesOnStop(findViewById(R.id.main));
        super.onDestroy();
    }

    protected AdView getAdView() {
        return mAdView;
    }
}
