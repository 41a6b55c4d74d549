/*
 * Drives the draft mode end to end in a running MainActivity under Robolectric and checks what
 * StateService keeps after each UI step. Across the tests the draft state reads 0 before entry, 1
 * while picking, 2 once all 23 slots are filled, 3 after the online run ends and 4 once the prize
 * is taken. The helpers tap a slot and take the first offered card, play one online match against
 * a scripted second player, answer the latest list dialog, and read a TextView's text.
 * StateService and the DAOs keep their values between steps of one test, and the resume, save and
 * prize checks depend on that.
 */
package com.solvenix.dogefut20;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.gamemodel.Card;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The draft, its matches and prize, saved drafts and the team of the week. */
@RunWith(RobolectricTestRunner.class)
public class DraftJobsTest {

    @Test
    public void draftBuildResumeSaveAndReview() {
        MainActivity activity = AppStart.start();
        StateService state = activity.getStateService();
        AppStart.click(activity, "menu_draft");
        AppStart.click(activity, "load_saved_draft");
        // With nothing saved, loading shows a dialog with the empty-list message; it is dismissed
        // so that later lookups of the latest dialog do not find it.
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You have no saved drafts"));
        ShadowDialog.getLatestDialog().dismiss();
        AppStart.click(activity, "enter_draft");
        // The starting balance is too small, so entry is refused with a toast and the draft state
        // stays 0.
        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state.getDraftState());

        // With 20,000 more coins entry succeeds, and the balance of 10,000 afterwards pins the
        // amount taken on entry.
        state.addCoins(20000);
        AppStart.click(activity, "enter_draft");
        assertEquals(10000, state.getCoins());
        assertEquals(1, state.getDraftState());
        // The first list dialog after entry is answered with its second item, and the formation
        // stored by that choice is kept to compare after resuming.
        chooseItem(1);
        String formation = state.getDraftSquadFormation();
        // Only this first tap opens the manager list; after a manager is chosen, the same slot
        // opens card options in the loop below.
        AppStart.click(activity, "sb_slot_1"); // no manager yet: the manager list opens
        chooseItem(0);
        assertTrue(state.getDraftManagerId() != 0);
        for (int slot = 1; slot <= 3; slot++) {
            pick(activity, slot);
        }
        // Copied into a new list so that later picks cannot change the snapshot that the resume
        // check compares against.
        List<Integer> firstPicks = new ArrayList<>(state.getDraftSquad().subList(0, 4));

        // Leaving and reopening through last_draft must restore the same formation and the same
        // first four squad entries.
        activity.onBackPressed();
        AppStart.idle(20);
        AppStart.click(activity, "last_draft");
        assertEquals(formation, state.getDraftSquadFormation());
        assertEquals(firstPicks, state.getDraftSquad().subList(0, 4));
        // Slots 4 to 23 complete the squad, after which the state must read 2.
        for (int slot = 4; slot <= 23; slot++) {
            pick(activity, slot);
        }
        assertEquals(2, state.getDraftState());
        // The score, rating and chemistry views share one parent, and the score must equal rating
        // plus chemistry; for example 80 and 95 give 175.
        View summary = (View) activity.findViewById(R.id.score).getParent();
        int rating = Integer.parseInt(((TextView) summary.findViewById(R.id.rating)).getText().toString());
        int chemistry = Integer.parseInt(((TextView) summary.findViewById(R.id.chemistry)).getText().toString());
        assertEquals(rating + chemistry, Integer.parseInt(text(activity, R.id.score)));

        // Saving, leaving and opening the first saved draft must show its rating and chemistry
        // line, and that saved draft's cards must equal the current squad.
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
    public void draftMatchesOnlineThenPrize() throws Exception {
        // Online matches need a signed-in account, so sign-in comes before the app starts.
        AppStart.signIn("drafter1", "Drafter One");
        MainActivity activity = AppStart.start();
        StateService state = activity.getStateService();
        // a finished draft, as DraftPresenter stores it: the 23 TOTW cards in "3-4-1-2"
        state.setDraftState(2);
        state.setDraftSquadFormation("3-4-1-2");
        state.setDraftSquad(CardDao.getLastTotw());
        CardDao cards = activity.getAppManager().getCardDao();
        // A card with id -2 is not in the app's card data and so makes the opponent's squad
        // unreadable.
        Card unknown = new Card();
        unknown.id = -2;

        playOnline(activity, 0, Collections.nCopies(11, unknown)); // the opponent's squad has a card the app lacks
        // That match is refused with the unknown-card toast and records no goals.
        assertEquals(activity.getString(R.string.unknown_card), ShadowToast.getTextOfLatestToast());
        assertTrue(state.getDraftMyGoals().isEmpty());
        activity.rand = new Random(1); // the seeds the app draws for its two matches
        // The 11 lowest-rated cards, sorted ascending by overall, make the first real opponent.
        playOnline(activity, 1, cards.getList().stream()
                .sorted(Comparator.comparingInt(card -> card.overall)).limit(11).collect(Collectors.toList()));
        assertEquals(2, state.getDraftState()); // won 2:0: the next match is offered
        // The second opponent fields the app's own first 11 draft cards, looked up by id.
        playOnline(activity, 2, state.getDraftSquad().subList(0, 11).stream().map(cards::findById).collect(Collectors.toList()));
        assertEquals(Arrays.asList(2, 0), state.getDraftMyGoals()); // lost 0:3: the run ends
        assertEquals(Arrays.asList(0, 3), state.getDraftOpponentGoals());
        assertEquals(3, state.getDraftState());

        // Reopening the finished draft and taking the reward moves the state to 4 and adds packs
        // whose counts sum to 3 across all pack entries.
        AppStart.click(activity, "menu_draft");
        AppStart.click(activity, "last_draft");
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
        // Advances the main looper 3 seconds so the fade-in completes before the first option is
        // tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppStart.click(activity, "draft_player_option1");
    }

    /** Opens the draft's prize screen, taps match_online and plays the match against a second player sending the given squad. */
    private static void playOnline(MainActivity activity, int rival, List<Card> squad) throws Exception {
        AppStart.click(activity, "menu_draft");
        AppStart.click(activity, "last_draft");
        // The opponent is created before match_online is tapped and joins right after it; the last
        // argument is passed exactly as given.
        PlayGamesOpponent opponent = new PlayGamesOpponent(activity, "rival" + rival, "Rival " + rival, 1551);
        AppStart.click(activity, "match_online");
        opponent.joinedBy(activity);
        // Two seconds of looper time let the app send its squad, and exactly one message must have
        // reached the opponent before it answers.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, opponent.received.size()); // the app's squad
        opponent.send(squad);
        // 120 seconds of looper time let the whole match play out before the test returns to the
        // main screen for the next step.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120));
        activity.gotoMainScreen();
        AppStart.idle(20);
    }

    /**
     * Needs the latest dialog to be an AlertDialog with a list; clicks the item at the given
     * index, then lets the UI settle.
     */
    private static void chooseItem(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
        AppStart.idle(20);
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
     * is not on screen.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
