/*
 * Tests the work MainActivity and SplashActivity do on their own: the splash network check, the
 * daily coin bonus, the rewarded video, rating, help, Play Games sign-in, invitations,
 * achievements, leaderboards and the screenshot share. Each test starts the app through AppStart
 * or Robolectric, acts through menus, dialogs and action-bar items, and then checks coins, toasts,
 * values stored in StateService and the intents the app started. Play Games screens are inspected
 * by building GamesScreenActivity from the intent the app started, and where a result matters it
 * is handed back to the app through receiveResult. Helpers wait for background work, send an
 * invitation from a second account, and find or click views.
 */
package com.solvenix.dogefut20;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesScreenActivity;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.PackOpenPresenter;
import com.solvenix.dogefut20.draw.PackInfo;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.app.SplashActivity;
import com.solvenix.dogefut20.trading.TradeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The jobs MainActivity starts itself: start, daily bonus, video, rating, help, Play Games, screenshot. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /** Without network the splash offers "Try again"; with it, the main menu opens with its tabs and coins. */
    @Test
    public void startGoesThroughDailyRewardCheckToMainMenu() throws Exception {
        // Keeps the current network info so that it can be restored after simulating no
        // connection.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // await keeps running the looper until the splash's background check has shown its dialog.
        assertTrue(texts(await(ShadowDialog::getLatestDialog)).contains("Try again"));
        // No activity is started while the device is offline.
        assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());

        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, the positive button retries the check, and the splash then starts
        // MainActivity and finishes.
        positive(ShadowDialog.getLatestDialog());
        Intent next = await(() -> Shadows.shadowOf(splash.get()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // MainActivity is built from the splash's own intent, so it starts the way the splash
        // starts it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppStart.idle(50);
        assertTrue(AppStart.texts(main.getWindow().getDecorView()).containsAll(
                Arrays.asList("Packs & cards", "Offline", "Online", "Others")));
        // The daily bonus gives 5,000 coins on a fresh start, shown with a thousands separator.
        assertEquals("5,000", text(main, "suchCoinsCount"));
    }

    /** +5000 once per day; a second start the same day gives nothing, a changed stored day gives it again. */
    @Test
    public void dailyBonusOncePerDay() {
        MainActivity main = AppStart.start();
        assertEquals(5000, main.getCoins());
        assertEquals("You have received 5,000 Coins", ShadowToast.getTextOfLatestToast());

        // Clears toasts so that the second start can be checked for showing none.
        ShadowToast.reset();
        // Stored state survives the restart, so the same day gives no second bonus.
        main = AppStart.start();
        assertEquals(5000, main.getCoins());
        assertNull(ShadowToast.getLatestToast());

        // An older stored day makes the next start pay again: 5,000 plus 5,000 gives 10,000.
        main.getStateService().setLastDay("2000-01-01");
        main = AppStart.start();
        assertEquals(10000, main.getCoins());
        assertEquals("10,000", text(main, "suchCoinsCount"));
    }

    /** Declining the video gives nothing; watching it (Others tab, then the action bar) gives 10 000 each. */
    @Test
    public void watchVideoForCoins() {
        MainActivity main = AppStart.start();
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_rewarded_video");
        // Cancelling leaves the balance at the 5,000 daily bonus.
        clickIn(ShadowDialog.getLatestDialog(), "cancel_button");
        assertEquals(5000, main.getCoins());

        AppStart.click(main, "menu_rewarded_video");
        // Each watched video adds 10,000, taking the balance from 5,000 to 15,000 here and then to
        // 25,000 through the action-bar entry.
        clickIn(ShadowDialog.getLatestDialog(), "ok_button");
        assertEquals(15000, main.getCoins());

        Shadows.shadowOf(main).clickMenuItem(R.id.action_reward);
        AppStart.idle(20);
        clickIn(ShadowDialog.getLatestDialog(), "ok_button");
        assertEquals(25000, main.getCoins());
        assertEquals("25,000", text(main, "suchCoinsCount"));
    }

    /** Rating gives 10 000 the first time only; both times the store page opens. */
    @Test
    public void rateTheApp() {
        MainActivity main = AppStart.start();
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_rate_this_app");
        // The first rating adds 10,000 and starts a view of the app's store page.
        assertEquals(15000, main.getCoins());
        assertEquals("market://details?id=com.solvenix.dogefut20", Shadows.shadowOf(main).getNextStartedActivity().getDataString());

        // The action-bar entry rates again; it adds no coins but still opens the store.
        Shadows.shadowOf(main).clickMenuItem(R.id.action_rate_this_app);
        AppStart.idle(20);
        assertEquals(15000, main.getCoins());
        assertNotNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** Help opens the FAQ dialog, OK closes it. */
    @Test
    public void help() {
        MainActivity main = AppStart.start();
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_help");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first text is the title and the second starts the answers.
        assertEquals("FAQ", texts(dialog).get(0));
        assertTrue(texts(dialog).get(1).startsWith("Pack Opener"));
        clickIn(dialog, "ok_button");
        assertFalse(dialog.isShowing());
    }

    /** Signed out, a Play Games button asks to connect and opens sign-in (cancelled: error shown); signed in, the player is stored. */
    @Test
    public void signInToPlayGames() throws Exception {
        AppStart.signOut();
        MainActivity main = AppStart.start();
        // No player id is stored while signed out.
        assertNull(main.getStateService().getPlayerId());
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_achivements");
        // Accepting the connect dialog starts the sign-in activity for a result.
        positive(ShadowDialog.getLatestDialog());
        Intent signIn = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        // Returns a cancelled result that carries a Status extra; the error dialog must show the
        // app's message and end with that status code.
        Shadows.shadowOf(main).receiveResult(signIn, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        AppStart.idle(10);
        String error = texts(ShadowDialog.getLatestDialog()).get(0);
        assertTrue(error, error.startsWith(main.getString(R.string.signin_other_error)) && error.endsWith("Status: 12501"));
        // The failed attempt leaves the app signed out.
        assertFalse(main.isSignInToGoogleGame());

        // After signing in and restarting, the player id and display name are stored.
        AppStart.signIn("p1", "Ann");
        main = AppStart.start();
        assertTrue(main.isSignInToGoogleGame());
        assertEquals("p1", main.getStateService().getPlayerId());
        assertEquals("Ann", main.getStateService().getDisplayPlayerName());
    }

    /** A trade invitation (998) from a second player opens the trade with him; a friendly one (997), taken from the inbox, needs 11 players. */
    @Test
    public void acceptInvitations() throws Exception {
        AppStart.signIn("p1", "Ann");
        MainActivity main = AppStart.start();
        // Bob, the second account, creates a room with trade variant 998 that invites p1, and the
        // app shows a popup naming him.
        invite(main, 998);
        assertEquals("Bob wants to trade", text(main, "incoming_invitation_text"));
        // Accepting hides the popup and opens TradeFragment, which starts the waiting room for a
        // result.
        AppStart.click(main, "Yes");
        assertEquals(View.GONE, main.findViewById(R.id.invitation_popup).getVisibility());
        assertTrue(current(main) instanceof TradeFragment);
        Intent waiting = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        // The waiting-room screen is built and must finish with RESULT_OK; that result is then
        // passed back to the app.
        Activity room = screen(waiting);
        AppStart.idle(20);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(room).getResultCode());
        Shadows.shadowOf(main).receiveResult(waiting, Activity.RESULT_OK, null);
        AppStart.idle(50);
        List<String> trade = AppStart.texts(main.getWindow().getDecorView());
        // The trade screen must show both names and the Propose button.
        assertTrue(trade.toString(), trade.contains("Bob") && trade.contains("Ann") && trade.contains("Propose"));

        // Returns to the main screen before the second invitation arrives.
        main.gotoMainScreen();
        AppStart.idle(10);
        invite(main, 997);
        assertEquals("Bob wants to play a friendly match", text(main, "incoming_invitation_text"));
        // After No, the next activity started for a result is the inbox; the test clicks the
        // invitation at position 1 there and passes the screen's result intent back to the app.
        AppStart.click(main, "No");
        Intent inbox = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Activity screen = screen(inbox);
        ((ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 0);
        Shadows.shadowOf(main).receiveResult(inbox, Activity.RESULT_OK, Shadows.shadowOf(screen).getResultIntent());
        AppStart.idle(20);
        // Accepting from the inbox without 11 players is refused with a toast, and no fragment
        // opens.
        assertEquals(main.getString(R.string.need_11_to_play), ShadowToast.getTextOfLatestToast());
        assertNull(current(main));
    }

    /** After a pack with two 85+ cards "lucky" is unlocked and the screens list it; the top-9 score is submitted. */
    @Test
    public void achievements() throws Exception {
        AppStart.signIn("p1", "Ann");
        MainActivity main = AppStart.start();
        CardService cards = main.getAppManager().getCardService();
        PackInfo pack = new PackInfo();
        pack.cards = new ArrayList<>();
        int top = 0;
        // Takes the first two cards with overall 85 or more, puts them in the pack and the
        // inventory, and sums their prices; the loop still visits every card but adds no more once
        // two are in.
        for (Card card : main.getAppManager().getCardDao().getList()) {
            if (card.overall >= 85 && pack.cards.size() < 2) {
                CardInfo info = new CardInfo();
                info.card = card;
                pack.cards.add(info);
                cards.addToInventory(card);
                top += cards.getCardPrice(card);
            }
        }
        // Runs the pack achievement check directly on this pack.
        new PackOpenPresenter(main, null, null, false).checkPackAchievements(pack);
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_achivements");
        // The achievements screen must list lucky but not good start.
        List<String> lines = texts(screen(Shadows.shadowOf(main).getNextStartedActivityForResult().intent));
        assertTrue(lines.toString(), lines.contains(main.getString(R.string.achievement_lucky)));
        assertFalse(lines.contains(main.getString(R.string.achievement_good_start)));

        // The top-9 leaderboard must show the player's name with the summed price; for example,
        // prices 40000 and 30000 show Ann: 70000.
        main.showLeaderboards(R.string.leaderboard_best_top_9_players);
        AppStart.idle(10);
        lines = texts(screen(Shadows.shadowOf(main).getNextStartedActivityForResult().intent));
        assertTrue(lines.toString(), lines.contains("Ann: " + top));
    }

    /** Signed out, a leaderboard asks to connect; signed in, squad builder submits its score and shows it, the draft board opens. */
    @Test
    public void leaderboards() throws Exception {
        AppStart.signOut();
        MainActivity main = AppStart.start();
        AppStart.click(main, "Draft");
        AppStart.click(main, "draft_menu_leaderboard");
        // Signed out, the draft leaderboard shows a dialog with the sign-in text.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(main.getString(R.string.sign_in)));

        AppStart.signIn("p1", "Ann");
        main = AppStart.start();
        AppStart.click(main, "Draft");
        AppStart.click(main, "draft_menu_leaderboard");
        // Signed in, the app starts the board screen with the draft leaderboard id in the argument
        // extra.
        Intent draft = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(main.getString(R.string.leaderboard_best_draft), draft.getStringExtra("argument"));

        main.gotoMainScreen();
        AppStart.idle(10);
        AppStart.click(main, "Squad builder");
        // The squad builder's leaderboard button leads to a board that shows Ann with a score of
        // 0.
        main.findViewById(R.id.leaderboard).performClick();
        AppStart.idle(20);
        assertTrue(texts(screen(Shadows.shadowOf(main).getNextStartedActivityForResult().intent)).contains("Ann: 0"));
    }

    /** The screenshot button of My cards saves a PNG of the screen and offers it to share. */
    @Test
    public void screenshot() {
        MainActivity main = AppStart.start();
        AppStart.click(main, "My cards");
        AppStart.click(main, "screenshot");
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does; it shares a
        // PNG, and screenshot.png in the cache dir must not be empty.
        Intent send = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(new File(main.getCacheDir(), "screenshot.png").length() > 0);
    }

    private static void invite(MainActivity main, int variant) throws Exception {
        // The callbacks are empty because only the invited app's reaction is checked; the room is
        // created by p2, named Bob, and invites p1 with the given variant.
        RoomConfig config = RoomConfig.builder(new RoomUpdateCallback() {
            public void onRoomCreated(int statusCode, Room room) { }
            public void onJoinedRoom(int statusCode, Room room) { }
            public void onLeftRoom(int statusCode, String roomId) { }
            public void onRoomConnected(int statusCode, Room room) { }
        }).setVariant(variant).addPlayersToInvite(new ArrayList<>(Collections.singletonList("p1"))).build();
        Games.getRealTimeMultiplayerClient(main, AppStart.account("p2", "Bob", "")).create(config);
        // Runs the looper so that the app can show the invitation.
        AppStart.idle(20);
    }

    /**
     * Returns null when the container holds no fragment, which the friendly-match check relies on.
     */
    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * String.valueOf gives "null" for a null text instead of throwing.
     */
    private static String text(MainActivity main, String key) {
        return String.valueOf(((TextView) AppStart.find(main.getWindow().getDecorView(), key)).getText());
    }

    /** Runs the looper until the background task has posted what is asked for. */
    private static <T> T await(Callable<T> what) throws Exception {
        // Runs up to 500 rounds of ten idle steps and returns null if nothing appeared, leaving
        // the caller's assertion to fail.
        T result = null;
        for (int i = 0; i < 500 && result == null; i++) {
            AppStart.idle(10);
            result = what.call();
        }
        return result;
    }

    /**
     * Builds and sets up the Play Games screen from an intent the app started, so that its views
     * and result can be read.
     */
    private static Activity screen(Intent intent) {
        return Robolectric.buildActivity(GamesScreenActivity.class, intent).setup().get();
    }

    /**
     * Accepts a Dialog or an Activity; any other object fails the cast.
     */
    private static List<String> texts(Object dialogOrActivity) {
        return AppStart.texts(dialogOrActivity instanceof Dialog ? ((Dialog) dialogOrActivity).getWindow().getDecorView()
                : ((Activity) dialogOrActivity).getWindow().getDecorView());
    }

    /**
     * Needs an AlertDialog; clicks its positive button and idles 50 steps so that whatever it
     * starts can run.
     */
    private static void positive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(50);
    }

    private static void clickIn(Dialog dialog, String key) {
        View view = AppStart.find(dialog.getWindow().getDecorView(), key);
        // The key is used as the failure message, so a missing view names what was looked for.
        assertNotNull(key, view);
        view.performClick();
        AppStart.idle(20);
    }
}
