package com.solvenix.dogefut20;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.mycases.MyPack;
import com.solvenix.dogefut20.squadbuilder.SavedDraftDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28 to J31: the draft, its matches and prize, saved drafts and the team of the week. */
@RunWith(RobolectricTestRunner.class)
public class DraftJobsTest {

    @Test
    public void draftBuildResumeSaveAndReview() {
        MainActivity activity = AppStart.start();
        StateService state = activity.getStateService();
        AppStart.click(activity, "menu_draft");
        AppStart.click(activity, "load_saved_draft");
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You have no saved drafts"));
        ShadowDialog.getLatestDialog().dismiss();
        AppStart.click(activity, "enter_draft");
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state.getDraftState());

        state.addCoins(20000);
        AppStart.click(activity, "enter_draft");
        assertEquals(10000, state.getCoins());
        assertEquals(1, state.getDraftState());
        chooseItem(1);
        String formation = state.getDraftSquadFormation();
        AppStart.click(activity, "sb_slot_1"); // no manager yet: the manager list opens
        chooseItem(0);
        assertTrue(state.getDraftManagerId() != 0);
        for (int slot = 1; slot <= 3; slot++) {
            pick(activity, slot);
        }
        List<Integer> firstPicks = new ArrayList<>(state.getDraftSquad().subList(0, 4));

        activity.onBackPressed();
        AppStart.idle(20);
        AppStart.click(activity, "last_draft");
        assertEquals(formation, state.getDraftSquadFormation());
        assertEquals(firstPicks, state.getDraftSquad().subList(0, 4));
        for (int slot = 4; slot <= 23; slot++) {
            pick(activity, slot);
        }
        assertEquals(2, state.getDraftState());
        View summary = (View) activity.findViewById(R.id.score).getParent();
        int rating = Integer.parseInt(((TextView) summary.findViewById(R.id.rating)).getText().toString());
        int chemistry = Integer.parseInt(((TextView) summary.findViewById(R.id.chemistry)).getText().toString());
        assertEquals(rating + chemistry, Integer.parseInt(text(activity, R.id.score)));

        AppStart.click(activity, "save_draft");
        activity.onBackPressed();
        AppStart.idle(20);
        AppStart.click(activity, "load_saved_draft");
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "open_button").performClick();
        AppStart.idle(20);
        assertEquals("Rating " + rating + " · Chemistry " + chemistry, text(activity, R.id.draft_info));
        assertEquals(state.getDraftSquad(), new SavedDraftDao(activity, null).getSavedDrafts().get(0).cards);
    }

    @Test
    public void draftMatchesAgainstBotsThenPrize() {
        MainActivity activity = AppStart.start();
        activity.rand = new Random(3);
        StateService state = activity.getStateService();
        // a finished draft, as DraftPresenter stores it: the 23 TOTW cards in "3-4-1-2"
        state.setDraftState(2);
        state.setDraftSquadFormation("3-4-1-2");
        state.setDraftSquad(CardDao.getLastTotw());
        AppStart.click(activity, "menu_draft");
        AppStart.click(activity, "last_draft");

        AppStart.click(activity, "match_online"); // no player signed in
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(state.getDraftMyGoals().isEmpty());

        // the bot button is hidden by the prize screen; its listener is still the bot match
        for (int match = 1; state.getDraftState() == 2; match++) {
            activity.findViewById(R.id.match_bot).performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120));
            activity.onBackPressed();
            AppStart.idle(20);
            assertEquals(match, state.getDraftMyGoals().size());
        }
        int last = state.getDraftMyGoals().size() - 1;
        assertTrue(last == 3 || state.getDraftMyGoals().get(last) <= state.getDraftOpponentGoals().get(last));
        assertEquals(3, state.getDraftState());

        AppStart.click(activity, "reward_button");
        assertEquals(4, state.getDraftState());
        int packs = 0;
        for (MyPack pack : activity.getAppManager().getMyPacksDao().getMyCasesList()) {
            packs += pack.count;
        }
        assertEquals(3, packs);
    }

    @Test
    public void teamOfTheWeekReadOnly() {
        MainActivity activity = AppStart.start();
        AppStart.click(activity, "Offline");
        AppStart.click(activity, "menu_totw");
        assertTrue(text(activity, R.id.draft_info).startsWith("Rating "));
        AppStart.click(activity, "sb_slot_1"); // read-only: no pick is offered
        assertTrue(AppStart.find(activity.getWindow().getDecorView(), "draft_player_option1") == null);
        assertEquals(0, activity.getStateService().getDraftState());
    }

    /** Taps an empty draft slot and takes the first of the five offered cards once they have faded in. */
    private static void pick(MainActivity activity, int slot) {
        AppStart.click(activity, "sb_slot_" + slot);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppStart.click(activity, "draft_player_option1");
    }

    private static void chooseItem(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
        AppStart.idle(20);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
