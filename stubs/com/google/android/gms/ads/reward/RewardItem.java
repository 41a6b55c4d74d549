// Stand-in for Google Mobile Ads (AdMob, not served here): the reward of a watched video; not the real library.
package com.google.android.gms.ads.reward;

public class RewardItem {
    RewardItem() {
    }
}
