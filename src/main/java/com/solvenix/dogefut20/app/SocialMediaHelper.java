package com.solvenix.dogefut20.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the game's pages in other apps. A link no app can open is ignored.
 */
public class SocialMediaHelper {

    private static final String INSTAGRAM_URL = "https://www.instagram.com/example-game-page/";
    private static final String YOU_TUBE_URL = "https://www.youtube.com/example-game-page";

    /**
     * The one-time reward and the store link live in MainActivity.
     */
    public static void rateThisApp(MainActivity mainActivity) {
        mainActivity.rateThisApp();
    }

    public static void gotoInstagram(MainActivity mainActivity) {
        openUrl(mainActivity, INSTAGRAM_URL);
    }

    public static void gotoYouTube(MainActivity mainActivity) {
        openUrl(mainActivity, YOU_TUBE_URL);
    }

    private static void openUrl(MainActivity mainActivity, String url) {
        try {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
    }
}
