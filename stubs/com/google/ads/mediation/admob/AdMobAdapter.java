// Stand-in for the AdMob mediation adapter (not served here): only names the extras' network; not the real library.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
