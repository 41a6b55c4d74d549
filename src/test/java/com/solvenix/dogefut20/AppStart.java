package com.solvenix.dogefut20;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Scope;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;

/** Starts the app as the manifest does (SplashActivity, then MainActivity) under Robolectric. */
public final class AppStart {

    private AppStart() {
    }

    /** Signs a player in the way Play Services would: the account goes into the auth library's own storage. */
    public static void signIn(String id, String name) throws Exception {
        GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        StringBuilder scopes = new StringBuilder();
        for (Scope scope : options.getScopeArray()) {
            scopes.append(scopes.length() == 0 ? "\"" : ",\"").append(scope.getScopeUri()).append('"');
        }
        GoogleSignInAccount account = account(id, name, scopes.toString());
        Storage.getInstance(RuntimeEnvironment.getApplication()).saveDefaultGoogleSignInAccount(account, options);
        // the library also keeps the account in memory, which outlives a test
        zzp.zzd(RuntimeEnvironment.getApplication()).zzc(options, account);
    }

    /** Drops the in-memory account a sign-in of an earlier test of the class left behind. */
    public static void signOut() {
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
    }

    /** A Play Games account valid for a day, with the given quoted scopes ("" for none). */
    public static GoogleSignInAccount account(String id, String name, String scopes) throws Exception {
        return GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"displayName\":\"" + name
                + "\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 86400)
                + ",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[" + scopes + "]}");
    }

    /** Builds the launcher activity and runs the looper until it has opened MainActivity. */
    public static MainActivity start() {
        return startController().get();
    }

    /** As start, keeping MainActivity's controller, so a test can recreate it. */
    public static ActivityController<MainActivity> startController() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            idle(10);
            next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("SplashActivity did not open MainActivity");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(50);
        return main;
    }

    /** Runs the main looper, with short pauses so background tasks can post back. */
    public static void idle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            Shadows.shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Shadows.shadowOf(getMainLooper()).idle();
    }

    /** The texts of the visible TextViews of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Finds a visible view whose id name or text is the given key. */
    public static View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() != View.NO_ID) {
            try {
                if (view.getResources().getResourceEntryName(view.getId()).equals(key)) {
                    return view;
                }
            } catch (RuntimeException ignored) {
                // a generated id has no name
            }
        }
        if (view instanceof TextView && key.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the view found by id name or text, in the activity or else in the dialog on top (its
     * nearest clickable parent if it is not clickable itself).
     */
    public static void click(Activity activity, String key) {
        View view = find(activity.getWindow().getDecorView(), key);
        if (view == null && dialog() != null) {
            view = find(dialog(), key);
        }
        if (view == null) {
            throw new IllegalArgumentException("No visible view '" + key + "'");
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
        idle(20);
    }

    /** The view tree of the dialog on top, if one is showing. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    /** Draws the window into a PNG file. */
    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
