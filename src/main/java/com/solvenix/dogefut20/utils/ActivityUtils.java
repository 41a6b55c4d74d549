/*
 * Wraps an Activity to reach its assets, resources, system services and display metrics, and also
 * offers static helpers that need no instance. The asset image getters all funnel into
 * getPngBitmapFromAssetOrNull, which builds the path dir/name.png. The Drawable variants wrap that
 * bitmap with the activity's resources, and the player image getter falls back from the card id to
 * the player id and then to the doge image. Screen width in dp drives the grid column count, and
 * the keyboard, dialog and drawable-unbinding helpers act on whatever activity or view is passed
 * to them.
 */
package com.solvenix.dogefut20.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.GameConfig;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.gamemodel.CardType;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;

/**
 * Asset images, number formatting and small view helpers. Asset images live in
 * assets/&lt;dir&gt;/&lt;name&gt;.png; the Drawable loaders return null when the file is missing.
 */
public class ActivityUtils {

    private static final int STD_COLUMN_WIDTH_DP = 120;
    private static final int MIN_COLUMNS = 3;

    private final Activity activity;

    public ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    public static String formatPrice(long price) {
        // Digits are grouped by the device's default locale, so 1234567 shows as 1,234,567 under
        // an English locale; other locales use their own separators.
        return NumberFormat.getIntegerInstance().format(price);
    }

    public static String formatCurrency(long price) {
        // A single space separates the number from the GameConfig coin name, e.g. 1500 gives
        // "1,500" followed by that name.
        return formatPrice(price) + " " + GameConfig.COINS_NAME;
    }

    public Drawable getPngFlagNationId(int nationId) {
        // Flag files carry an f_ prefix, e.g. nation 14 reads flags/f_14.png.
        return getPngImageFromAsset("flags", "f_" + nationId);
    }

    public Drawable getPngBadge(int clubId) {
        return getPngImageFromAsset("badges", String.valueOf(clubId));
    }

    public Bitmap getPngBadgeBitmapFromAsset(int clubId) {
        return getPngBitmapFromAssetOrNull("badges", String.valueOf(clubId));
    }

    public Drawable getPngLeague(int leagueId) {
        return getPngImageFromAsset("leagues", String.valueOf(leagueId));
    }

    /**
     * A negative id is a club badge (of -id), any other id a nation flag.
     */
    public Drawable getPngBadgeOrFlag(int id) {
        // For example, -7 reads badges/7.png and 7 reads flags/f_7.png; 0 counts as a nation.
        return id < 0 ? getPngBadge(-id) : getPngFlagNationId(id);
    }

    public Drawable getPngDivision(int division) {
        return getPngImageFromAsset("divisions", String.valueOf(division));
    }

    public Drawable getPngPrize(String name) {
        return getPngImageFromAsset("prizes", name);
    }

    public Drawable getPackFromAsset(String fileName) {
        return getPngImageFromAsset("packs", fileName);
    }

    /**
     * The photo of the card (players/&lt;cardId&gt;.png), else of the player
     * (players/&lt;playerId&gt;.png). Without a photo, or when photos are switched off, the doge
     * image is used.
     */
    public Drawable getPngPlayerImageFromAsset(int cardId, int playerId, CardType cardType) {
        OpenPackApplication application = (OpenPackApplication) activity.getApplication();
        if (application.getShowPics()) {
            Drawable photo = getPngImageFromAsset("players", String.valueOf(cardId));
            // A card-specific photo wins over the generic player photo; only a missing or
            // undecodable card file leads on to the player id.
            if (photo == null) {
                photo = getPngImageFromAsset("players", String.valueOf(playerId));
            }
            if (photo != null) {
                return photo;
            }
        }
        return application.getAppManager().getDogeImage(activity, cardType);
    }

    public Drawable getPngImageFromAsset(String dir, String name) {
        Bitmap bitmap = getPngBitmapFromAssetOrNull(dir, name);
        // A null bitmap, from a missing or undecodable file, becomes a null Drawable rather than
        // an empty BitmapDrawable.
        return bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap);
    }

    /**
     * The file must exist.
     */
    public Bitmap getPngBitmapFromAsset(String dir, String name) {
        Bitmap bitmap = getPngBitmapFromAssetOrNull(dir, name);
        if (bitmap == null) {
            // Both a missing file and one BitmapFactory cannot decode arrive here as null, and
            // both fail with the full asset path in the message.
            throw new RuntimeException("No asset: " + dir + "/" + name + ".png");
        }
        return bitmap;
    }

    public Bitmap getPngBitmapFromAssetOrNull(String dir, String name) {
        // try-with-resources closes the asset stream on every path, including when decoding yields
        // null.
        try (InputStream is = activity.getAssets().open(dir + "/" + name + ".png")) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            // Only an IOException, which AssetManager.open throws for a missing file, maps to
            // null; any other failure propagates.
            return null;
        }
    }

    public String getStringResourceByName(String name) {
        // An unknown name gives id 0, and getString(0) then throws Resources.NotFoundException
        // instead of returning null.
        return activity.getString(getStringResourceId(name));
    }

    /**
     * 0 when there is no such string.
     */
    public int getStringResourceId(String name) {
        return activity.getResources().getIdentifier(name, "string", activity.getPackageName());
    }

    public int getWidthInDp() {
        // The cast truncates: a 1080 px wide screen at density 3.0 gives 360 dp, and any
        // fractional dp is dropped.
        return (int) convertPxToDp(activity, activity.getResources().getDisplayMetrics().widthPixels);
    }

    public float convertPxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * One column per 120 dp of screen width, at least three.
     */
    public int getStdNumColumns() {
        // At 360 dp this gives 360 / 120 = 3 columns and at 600 dp it gives 5; at 300 dp it gives
        // 2, which is raised to the minimum of 3.
        return Math.max(MIN_COLUMNS, getWidthInDp() / STD_COLUMN_WIDTH_DP);
    }

    public static void setStdNumColumns(Activity activity, GridView gridView) {
        gridView.setNumColumns(new ActivityUtils(activity).getStdNumColumns());
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // offline before isConnected is checked.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void hideSoftKeyboard() {
        hideSoftInput(activity);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view supplies a window token so the keyboard can still
        // be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        // Focus is requested first so that the keyboard attaches to this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSimpleDialog(Activity activity, String title, String message) {
        // The positive button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void setBackgroundForViews(View container, int drawableRes, int... viewIds) {
        for (int viewId : viewIds) {
            // Each id must exist in container; otherwise findViewById returns null and this line
            // throws NullPointerException.
            container.findViewById(viewId).setBackgroundResource(drawableRes);
        }
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Detaches the backgrounds and images of the view and its children from their views, so that
     * the drawables keep no reference to the views.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ((ImageView) view).getDrawable().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // The method recurses depth-first, so descendants at every depth are unbound, not
                // only direct children.
                unbindDrawables(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * For lifecycle ends (onDetach, onDestroy), where the view may already be gone (null).
     */
    public static void unbindDrawablesOnStop(View view) {
        if (view != null) {
            unbindDrawables(view);
        }
    }
}
