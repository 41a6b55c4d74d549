package com.solvenix.dogefut20;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.solvenix.dogefut20.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start command (README): mvn -q test -Dtest=Launch [-Dsteps="menu_packs,back,wait"] [-Dsignin=true].
 * Starts the app from its launcher activity, then prints the visible texts and writes a PNG of the
 * window (target/launch/step-N.png) after the start and after each step: a view's id name or text
 * to click, "back" to press back, "wait" to let 5 seconds of the app's time pass, "scroll" to scroll
 * the list or scroll view on screen down by about its height.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        if (Boolean.getBoolean("signin")) {
            AppStart.signIn("player1", "Player One");
        }
        MainActivity activity = AppStart.start();
        show(activity, 0, "start");
        String steps = System.getProperty("steps", "").trim();
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            step = step.trim();
            if (step.equals("back")) {
                activity.onBackPressed();
                AppStart.idle(20);
            } else if (step.equals("scroll")) {
                scroll(activity.getWindow().getDecorView());
                AppStart.idle(20);
            } else if (step.equals("wait")) {
                for (int i = 0; i < 50; i++) {
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    AppStart.idle(1);
                }
            } else {
                AppStart.click(activity, step);
            }
            show(activity, ++n, step);
        }
    }

    /** Scrolls the first list or scroll view on screen that can go further down by about its height. */
    private static boolean scroll(View view) {
        if (view.isShown() && view.getGlobalVisibleRect(new Rect()) && view.canScrollVertically(1)) {
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(view.getHeight());
            } else {
                view.scrollBy(0, view.getHeight());
            }
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scroll(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void show(Activity activity, int n, String step) throws Exception {
        File png = new File("target/launch/step-" + n + ".png");
        AppStart.png(activity, png);
        System.out.println("== step " + n + " (" + step + "): " + png);
        System.out.println("title: " + activity.getTitle());
        for (String text : AppStart.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        if (AppStart.dialog() != null) {
            System.out.println("dialog on top:");
            for (String text : AppStart.texts(AppStart.dialog())) {
                System.out.println("  " + text);
            }
        }
    }
}
