/*
 * Exercises screens reached from the menus in a running MainActivity, each test going from a menu
 * tap to a reward and then checking coins, packs, inventory or stored state. Online modes use
 * PlayGamesOpponent as a scripted second player whose onMessage override replies with cards or raw
 * byte messages. The opponent is created before the tap that starts the game and, where the test
 * calls joinedBy, joins right after that tap. Shared helpers count packs, read TextView text,
 * click through the first mission's dialog, touch the goal until a shoot-out ends, and build a
 * shoot-out opponent.
 */
package com.solvenix.dogefut20;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.OpenPackMission;
import com.solvenix.dogefut20.missions.missions.WinDraftMission;
import com.solvenix.dogefut20.missions.missions.WinTournamentMission;
import com.solvenix.dogefut20.mycases.MyPack;
import com.solvenix.dogefut20.penalties.PenaltiesOnlineMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens joined to the menus: missions, FUT Champions, career, penalty cup, online penalties, Pack & Play, World Cup. */
@RunWith(RobolectricTestRunner.class)
public class JoinedScreensJobsTest {

    /** Offline → Missions: each shows its own reward card; activate the first mission, OK while undone, meet its counters, take the card. */
    @Test
    public void missionActivatedAndFinished() {
        MainActivity a = AppStart.start();
        StateService state = a.getStateService();
        AppStart.click(a, "menu_missions");
        GridView missions = (GridView) AppStart.find(a.getWindow().getDecorView(), "gridview");
        // The first and third missions must show different texts, so each has its own reward card.
        assertNotEquals(AppStart.texts(missions.getChildAt(0)), AppStart.texts(missions.getChildAt(2)));
        // Inventory size before the mission, so the reward shows up as exactly one more card.
        int inventory = a.getAppManager().getCardService().getInventoryList().size();
        // The dialog button text follows the mission's life: Activate mission, then OK while its
        // counters are short, then Get your reward once they are met.
        assertEquals("Activate mission", missionDialogOk(a));
        assertEquals("m_jovic", state.getCurrentMission());
        assertEquals("OK", missionDialogOk(a));
        assertFalse(state.isMissionFinished("m_jovic"));

        // Raises the counters the first mission needs: 150 opened packs, one tournament win and
        // one draft win.
        new MissionManager().increaseCount(state, OpenPackMission.class, 150, true);
        MissionManager.increaseMissionCount(state, WinTournamentMission.class);
        MissionManager.increaseMissionCount(state, WinDraftMission.class);
        assertEquals("Get your reward", missionDialogOk(a));
        assertTrue(state.isMissionFinished("m_jovic"));
        assertEquals(inventory + 1, a.getAppManager().getCardService().getInventoryList().size());
    }

    /** FUT Champions is locked until a tournament win; then one online match and Finish: three packs, locked again. */
    @Test
    public void futChampionsMatchPlayedAndRewarded() throws Exception {
        AppStart.signIn("me", "Me");
        MainActivity a = AppStart.start();
        StateService state = a.getStateService();
        AppStart.click(a, "menu_fut_champions");
        assertEquals(a.getString(R.string.fut_champions_locked), ShadowToast.getTextOfLatestToast());
        state.setFutChampionsLocked(false); // as a tournament win does (SimulationTournamentMatchPresenter)
        // Builds a 23-slot squad in which slots 0 to 10 hold what addToInventory returns for the
        // first 11 cards and slots 11 to 22 hold 0.
        final List<Card> cards = a.getAppManager().getCardDao().getList();
        List<Integer> squad = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            squad.add(i < 11 ? a.getAppManager().getCardService().addToInventory(cards.get(i)) : 0);
        }
        state.setSquadFormation("fut", "3-4-1-2");
        state.setMySquadWithBench("fut", squad);
        // Pack count before the run, so the prize shows up as a difference.
        int packs = packs(a);

        AppStart.click(a, "menu_fut_champions");
        // Finishing before any match is played is refused with a toast.
        AppStart.click(a, "finish_fut");
        assertEquals(a.getString(R.string.play_at_least_one_match), ShadowToast.getTextOfLatestToast());
        // This opponent answers every message with the cards at indexes 11 to 21, a squad of 11
        // cards different from the app's.
        PlayGamesOpponent opponent = new PlayGamesOpponent(a, "fut2", "fut2", 1353) {
            @Override
            void onMessage(RealTimeMessage message) {
                send(cards.subList(11, 22));
            }
        };
        // From the squad screen the match is started and confirmed in the dialog, and then the
        // opponent joins.
        AppStart.click(a, "goto_fut_squad");
        AppStart.click(a, "sbc_button");
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ok_button").performClick();
        opponent.joinedBy(a);
        // 600 steps of 100 ms give 60 seconds of looper time, in small increments, for the match
        // to run.
        for (int i = 0; i < 600; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Exactly one result, either a win or a loss, must be recorded.
        assertEquals(1, state.getFutChampionsWins() + state.getFutChampionsLoses());
        // Two back presses return to where finish_fut can be tapped.
        a.onBackPressed();
        a.onBackPressed();
        AppStart.idle(20);
        AppStart.click(a, "finish_fut");
        // Finishing after one match gives three packs and locks the mode again.
        assertEquals(packs + 3, packs(a));
        assertTrue(state.isFutChampionsLocked());
    }

    /** Career tab → Create player → name (empty first) → position; the tab shows the card; reset removes it. */
    @Test
    public void careerPlayerCreatedAndReset() {
        MainActivity a = AppStart.start();
        AppStart.click(a, "Career");
        AppStart.click(a, "Create player");
        // Confirming with an empty name is refused with a toast.
        AppStart.click(a, "ok_button");
        assertEquals("Choose name of your player", ShadowToast.getTextOfLatestToast());
        ((EditText) AppStart.find(a.getWindow().getDecorView(), "card_name")).setText("Rex");
        AppStart.click(a, "ok_button");
        ListView positions = (ListView) AppStart.find(a.getWindow().getDecorView(), "positions_list");
        // Takes the first position in the list.
        positions.performItemClick(positions.getChildAt(0), 0, 0);
        AppStart.idle(20);
        assertTrue(a.getStateService().isCareerPlayerCreated());
        assertEquals("Rex", a.getAppManager().getCardService().getCareerCard().name);
        View tab = a.menuFragment.getCareerMenuFragment().getView();
        // The career tab shows the name upper-cased, so Rex appears as REX, together with a card
        // colour image.
        assertEquals("REX", text(tab, R.id.name));
        assertNotNull(((ImageView) tab.findViewById(R.id.card_color)).getDrawable());

        // Your player opens the card in the fragment container, and that card must also have a
        // colour drawable.
        AppStart.click(a, "Your player");
        View card = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertNotNull(((ImageView) card.findViewById(R.id.card_color)).getDrawable());
        // The reset dialog is confirmed with its positive button; afterwards the card is gone and
        // the same tab view offers Create player again.
        AppStart.click(a, "reset_career");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(20);
        assertNull(a.getAppManager().getCardService().getCareerCard());
        assertTrue(AppStart.texts(tab).contains("Create player"));
    }

    /** Offline → Penalty cup: middle shots always score, four shoot-outs won: a pack; Play again, post shots lose: 1,000 coins. */
    @Test
    public void penaltyCupWonThenLost() {
        MainActivity a = AppStart.start();
        // A fixed seed makes the app's random draws the same on every run.
        a.rand = new Random(3);
        int packs = packs(a);
        long coins = a.getCoins();
        AppStart.click(a, "menu_penalties");
        // Four shoot-outs are won in a row, and before each one except the first, play_next_match
        // moves on.
        for (int match = 0; match < 4; match++) {
            if (match > 0) {
                AppStart.click(a, "play_next_match");
            }
            shootOut(a, true);
        }
        // Winning the cup gives one pack and no coins.
        assertEquals(packs + 1, packs(a));
        assertEquals(coins, a.getCoins());
        // Play again resets the score to 0:0, and losing then adds 1,000 coins and no pack.
        AppStart.click(a, "Play again");
        assertEquals("0:0", text(a, R.id.score_text));
        shootOut(a, false);
        assertEquals(coins + 1000, a.getCoins());
        assertEquals(packs + 1, packs(a));
    }

    /** Online → Online penalties → Quick game against a second player who shoots at the post: won, a pack. */
    @Test
    public void onlinePenaltiesWonAgainstPlayer() throws Exception {
        AppStart.signIn("me", "Me");
        MainActivity a = AppStart.start();
        int packs = packs(a);
        // Created before the taps that start the game.
        PlayGamesOpponent opponent = shooter(a, "pen2", GoogleGamesVariants.PENALTIES_VARIANT);
        AppStart.click(a, "Online");
        AppStart.click(a, "menu_penalties_online");
        AppStart.click(a, "button_invite_players");
        // Invite players starts the player picker for a result; the test only checks that it
        // started and then uses quick game.
        assertNotNull("player picker", shadowOf(a).getNextStartedActivityForResult());
        AppStart.click(a, "button_quick_game");
        opponent.joinedBy(a);
        shootOut(a, true);
        // The shoot-out ends 3:0 and the progress text announces a pack, which the pack count
        // confirms.
        assertEquals("3:0", text(a, R.id.score_text));
        assertEquals(a.getString(R.string.you_win_icon_pack), text(a, R.id.progress_text));
        assertEquals(packs + 1, packs(a));
    }

    /** Online → Pack & Play against a second player (seed, one-card squad); two empty slots tapped and filled from the packed cards, Done: won, three packs. */
    @Test
    public void packAndPlayWonAgainstPlayer() throws Exception {
        AppStart.signIn("me", "Me");
        MainActivity a = AppStart.start();
        int packs = packs(a);
        final List<Card> cards = a.getAppManager().getCardDao().getList();
        new PlayGamesOpponent(a, "pap2", "pap2", 888) {
            @Override
            void onMessage(RealTimeMessage message) {
                // Only a message starting with 'S' gets an answer, and the first reply is a 9-byte
                // seed message: 'S' followed by the long 42.
                if (message.getMessageData()[0] == 'S') {
                    sendBytes(ByteBuffer.allocate(9).put((byte) 'S').putLong(42L).array());
                    // Next comes a 63-byte squad message: 'C', the formation length 7 as an int,
                    // its seven chars at 2 bytes each, and 11 card ids as ints, of which only the
                    // first is a real card and the other ten are 0.
                    ByteBuffer squad = ByteBuffer.allocate(1 + 4 + 7 * 2 + 11 * 4).put((byte) 'C').putInt(7);
                    for (char c : "3-4-1-2".toCharArray()) {
                        squad.putChar(c);
                    }
                    for (int i = 0; i < 11; i++) {
                        squad.putInt(i == 0 ? cards.get(i).id : 0);
                    }
                    sendBytes(squad.array());
                }
            }
        };
        AppStart.click(a, "Online");
        AppStart.click(a, "menu_pack_and_play");
        AppStart.idle(20);
        // The opponent's name must appear on screen; if it does not, the failure message lists
        // every text shown.
        assertTrue(AppStart.texts(a.getWindow().getDecorView()).toString(), AppStart.texts(a.getWindow().getDecorView()).contains("pap2"));
        // Waits up to 180 seconds of looper time, one second at a time, for the pack_finish button
        // to appear.
        for (int i = 0; i < 180 && AppStart.find(a.getWindow().getDecorView(), "pack_finish") == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Each empty slot opens the selector, and the selector's first card is put into that slot.
        for (String slot : new String[]{"sb_slot_1", "sb_slot_2"}) {
            AppStart.click(a, slot);
            ((GridView) a.findViewById(R.id.selector)).performItemClick(null, 0, 0);
        }
        AppStart.click(a, "pack_finish");
        // 30 seconds of looper time let the match play out before the win text and the three new
        // packs are checked.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(a.getString(R.string.you_win2), text(a, R.id.you_win_text));
        assertEquals(packs + 3, packs(a));
    }

    /** World Cup tab → Play: seven shoot-outs won against second players (group, then knockout): champion, three packs. */
    @Test
    public void worldCupWonAgainstPlayers() throws Exception {
        AppStart.signIn("me", "Me");
        MainActivity a = AppStart.start();
        int packs = packs(a);
        AppStart.click(a, "World Cup");
        for (int match = 0; match < 7; match++) {
            // Before the first Play the manager is null, which counts as group stage; the stage
            // decides which shoot-out variant the next opponent uses.
            boolean group = a.worldCupManager == null || a.worldCupManager.isGroupStage();
            PlayGamesOpponent opponent = shooter(a, "wc" + (match + 2), group ? GoogleGamesVariants.WC_PENALTIES_VARIANT : GoogleGamesVariants.WC_PENALTIES_VARIANT_KNOCKOUT);
            AppStart.click(a, "menu_world_cup_play");
            opponent.joinedBy(a);
            shootOut(a, true);
            // Each win shows you_win except the seventh, which shows world_cup_over.
            assertEquals(a.getString(match == 6 ? R.string.world_cup_over : R.string.you_win), text(a, R.id.progress_text));
            AppStart.click(a, "play_next_match");
        }
        assertEquals(packs + 3, packs(a));
        // After the final the manager is back at group stage.
        assertTrue(a.worldCupManager.isGroupStage());
    }

    /** Online entries ask a player who is not signed in to connect, and open no game. */
    @Test
    public void onlineEntriesNeedSignIn() {
        AppStart.signOut();
        MainActivity a = AppStart.start();
        AppStart.click(a, "Online");
        assertAsksSignIn(a, "menu_pack_and_play");
        // Opening the online penalties menu itself is allowed; only its quick game asks for
        // sign-in.
        AppStart.click(a, "menu_penalties_online");
        assertAsksSignIn(a, "button_quick_game");
        // Back leaves that menu before the World Cup tab is opened.
        a.onBackPressed();
        AppStart.click(a, "World Cup");
        assertAsksSignIn(a, "menu_world_cup_play");
    }

    /**
     * Tapping entry must show a new, visible dialog; after the dialog is dismissed, the container
     * must hold no fragment, or only the penalties online menu that the quick-game check starts
     * from.
     */
    private static void assertAsksSignIn(MainActivity a, String entry) {
        Dialog before = ShadowDialog.getLatestDialog();
        AppStart.click(a, entry);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(entry, shown == null || shown instanceof PenaltiesOnlineMenuFragment);
    }

    /**
     * Adds up count over every pack entry; for example, entries with counts 2 and 1 give 3.
     */
    private static int packs(MainActivity a) {
        int count = 0;
        for (MyPack pack : a.getAppManager().getMyPacksDao().getMyCasesList()) {
            count += pack.count;
        }
        return count;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * String.valueOf turns a null text into "null" instead of throwing.
     */
    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Touches the goal until the shoot-out ends: in the middle, or (score false) shots on the left post and dives in the middle. */
    private static void shootOut(MainActivity a, boolean score) {
        View goal = a.findViewById(R.id.goal);
        // Stops after at most 200 touches, or as soon as progress_view is visible, which marks the
        // end; the assertion after the loop fails if it never shows.
        for (int i = 0; i < 200 && a.findViewById(R.id.progress_view).getVisibility() != View.VISIBLE; i++) {
            long now = SystemClock.uptimeMillis();
            // With score true every touch lands at the centre; otherwise even touches (i = 0, 2, 4
            // and so on) go to x 0, the left edge, and odd touches go to the centre.
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, score || i % 2 == 1 ? goal.getWidth() / 2 : 0, goal.getHeight() / 2, 0);
            goal.dispatchTouchEvent(event);
            event.recycle();
            // Three seconds of looper time let each turn run before the next touch.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress_view).getVisibility());
    }

    /** Opens the first mission's dialog, clicks its button and returns the button's text. */
    private static String missionDialogOk(MainActivity a) {
        // Always opens the first mission, so repeated calls step that same mission through its
        // states.
        GridView grid = (GridView) AppStart.find(a.getWindow().getDecorView(), "gridview");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppStart.idle(5);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The button text is read before the click, so the returned value is the one that was
        // offered.
        String text = text(root, R.id.ok_button_text);
        root.findViewById(R.id.ok_button).performClick();
        AppStart.idle(5);
        return text;
    }

    /** A second player who, in a shoot-out, answers a shot with a dive and a dive with a shot at the post. */
    private static PlayGamesOpponent shooter(MainActivity a, String id, int variant) throws Exception {
        // The last argument is passed through as given.
        return new PlayGamesOpponent(a, id, id, variant) {
            @Override
            void onMessage(RealTimeMessage message) {
                // Every reply is 9 bytes: 'K' when the received message starts with 'S' and 'S'
                // otherwise, followed by the ints 0 and 247.
                sendBytes(ByteBuffer.allocate(9).put(message.getMessageData()[0] == 'S' ? (byte) 'K' : (byte) 'S').putInt(0).putInt(247).array());
            }
        };
    }
}
