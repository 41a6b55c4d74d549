/*
 * Draws a view into an ARGB bitmap and writes it as a PNG, overwriting the same cache file each
 * time. It then opens a share chooser with a FileProvider content URI that grants the receiving
 * app read access. An ad view is hidden only around the draw.
 */
package com.solvenix.dogefut20.utils.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.solvenix.dogefut20.app.GameConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a PNG of a view into the cache folder (shared by the FileProvider as "screenshots") and
 * offers it to other apps.
 */
public class ScreenshotHelper {

    private static final String FILE_NAME = "screenshot.png";

    /**
     * The ad view, if any, is hidden while the picture is taken.
     */
    public static void takeScreenShot(Activity activity, View rootView, View adView) {
        // The earlier visibility is saved so it is restored exactly, even if the ad was already
        // hidden.
        int adVisibility = adView != null ? adView.getVisibility() : View.GONE;
        if (adView != null) {
            // INVISIBLE rather than GONE keeps the layout unchanged, so the picture matches the
            // screen.
            adView.setVisibility(View.INVISIBLE);
        }
        // The view must be laid out, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        rootView.draw(new Canvas(bitmap));
        if (adView != null) {
            adView.setVisibility(adVisibility);
        }

        File file = new File(activity.getCacheDir(), FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("smok", "Screenshot not saved", e);
            // If saving fails, nothing is shared.
            return;
        } finally {
            // The bitmap is recycled on both paths, since it is not needed once written.
            bitmap.recycle();
        }

        Uri uri = FileProvider.getUriForFile(activity, GameConfig.APP_FILE_PROVIDER, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
