package com.solvenix.dogefut20;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.OpenPackMission;
import com.solvenix.dogefut20.missions.missions.WinDraftMission;
import com.solvenix.dogefut20.missions.missions.WinTournamentMission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens joined to the menus: missions, FUT Champions, career, penalty cup, online penalties,
 * Pack & Play and the World Cup.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinedScreensJobsTest {

    /** J44: Offline → Missions, activate the first mission, meet its three counters, take the card. */
    @Test
    public void missionActivatedAndFinished() {
        MainActivity a = AppStart.start();
        StateService state = a.getStateService();
        AppStart.click(a, "menu_missions");
        int inventory = a.getAppManager().getCardService().getInventoryList().size();

        missionDialog(a);
        assertEquals("Activate mission", clickDialog("ok_button"));
        assertEquals("m_jovic", state.getCurrentMission());

        // Not done yet: the dialog only offers OK, and nothing is given.
        missionDialog(a);
        assertEquals("OK", clickDialog("ok_button"));
        assertFalse(state.isMissionFinished("m_jovic"));

        MissionManager missionManager = new MissionManager();
        missionManager.increaseCount(state, OpenPackMission.class, 150, true);
        MissionManager.increaseMissionCount(state, WinTournamentMission.class);
        MissionManager.increaseMissionCount(state, WinDraftMission.class);
        missionDialog(a);
        assertEquals("Get your reward", clickDialog("ok_button"));
        assertTrue(state.isMissionFinished("m_jovic"));
        assertEquals(inventory + 1, a.getAppManager().getCardService().getInventoryList().size());
    }

    /** J47: Offline → Penalty cup; every shot on the post loses the first shoot-out: 1,000 coins, then play again. */
    @Test
    public void penaltyCupLostPaysCoinsAndPlaysAgain() {
        MainActivity a = AppStart.start();
        a.rand = new Random(7);
        long coins = a.getCoins();
        AppStart.click(a, "menu_penalties");
        View progress = a.findViewById(R.id.progress_view);
        View goal = AppStart.find(a.getWindow().getDecorView(), "goal");
        assertNotNull(goal);
        for (int i = 0; i < 60 && progress.getVisibility() != View.VISIBLE; i++) {
            // The far left edge is the post; a dive goes to the middle.
            touch(goal, i % 2 == 0 ? 0 : goal.getWidth() / 2, goal.getHeight() / 2);
        }
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(coins + 1000, a.getCoins());

        AppStart.click(a, "play_next_match");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("0:0", String.valueOf(((android.widget.TextView) AppStart.find(a.getWindow().getDecorView(), "score_text")).getText()));
    }

    private static void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void missionDialog(MainActivity a) {
        GridView grid = (GridView) AppStart.find(a.getWindow().getDecorView(), "gridview");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppStart.idle(5);
    }

    /** Clicks a view of the latest dialog and returns its text (or its ok_button_text). */
    private static String clickDialog(String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        String text = String.valueOf(((android.widget.TextView) AppStart.find(root, "ok_button_text")).getText());
        AppStart.find(root, key).performClick();
        AppStart.idle(5);
        return text;
    }
}
