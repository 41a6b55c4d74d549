package com.solvenix.dogefut20;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesScreenActivity;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.AchievementsManager;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.draw.PackInfo;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.app.SplashActivity;
import com.solvenix.dogefut20.app.StateService;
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
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The jobs MainActivity starts itself: start, daily bonus, video, rating, help, Play Games, screenshot. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /** J00: without network the splash offers "Try again"; with it, the main menu opens with its tabs and coins. */
    @Test
    public void startGoesThroughDailyRewardCheckToMainMenu() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppStart.idle(50);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertNotNull(retry);
        assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());

        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        ((androidx.appcompat.app.AlertDialog) retry).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(50);
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppStart.idle(50);
        List<String> texts = AppStart.texts(main.getWindow().getDecorView());
        for (String tab : new String[]{"Packs & cards", "Offline", "Online", "Others"}) {
            assertTrue(tab, texts.contains(tab));
        }
        assertEquals("5,000", text(main, "suchCoinsCount"));
    }

    /** J01: +5000 once per day; a second start the same day gives nothing, a changed stored day gives it again. */
    @Test
    public void dailyBonusOncePerDay() {
        MainActivity main = AppStart.start();
        StateService state = main.getStateService();
        assertEquals(5000, state.getCoins());
        assertEquals("You have received 5,000 Coins", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        main = AppStart.start();
        assertEquals(5000, main.getCoins());
        assertNull(ShadowToast.getLatestToast());

        state.setLastDay("2000-01-01");
        main = AppStart.start();
        assertEquals(10000, main.getCoins());
        assertEquals("10,000", text(main, "suchCoinsCount"));
    }

    /** J02: declining the video gives nothing; watching it (Others tab, then the action bar) gives 10 000 each. */
    @Test
    public void watchVideoForCoins() {
        MainActivity main = AppStart.start();
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_rewarded_video");
        clickIn(ShadowDialog.getLatestDialog(), "cancel_button");
        assertEquals(5000, main.getCoins());

        AppStart.click(main, "menu_rewarded_video");
        clickIn(ShadowDialog.getLatestDialog(), "ok_button");
        assertEquals(15000, main.getCoins());

        Shadows.shadowOf(main).clickMenuItem(R.id.action_reward);
        AppStart.idle(20);
        clickIn(ShadowDialog.getLatestDialog(), "ok_button");
        assertEquals(25000, main.getCoins());
        assertEquals("25,000", text(main, "suchCoinsCount"));
    }

    /** J03: rating gives 10 000 the first time only; both times the store page opens. */
    @Test
    public void rateTheApp() {
        MainActivity main = AppStart.start();
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_rate_this_app");
        assertEquals(15000, main.getCoins());
        Intent store = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.solvenix.dogefut20", store.getDataString());

        Shadows.shadowOf(main).clickMenuItem(R.id.action_rate_this_app);
        AppStart.idle(20);
        assertEquals(15000, main.getCoins());
        assertNotNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    /** J04: help opens the FAQ dialog, OK closes it. */
    @Test
    public void help() {
        MainActivity main = AppStart.start();
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_help");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("FAQ", ((TextView) AppStart.find(dialog.getWindow().getDecorView(), "title_text")).getText().toString());
        assertTrue(((TextView) AppStart.find(dialog.getWindow().getDecorView(), "info_text")).getText().length() > 20);
        clickIn(dialog, "ok_button");
        assertFalse(dialog.isShowing());
    }

    /** J05: signed out, a Play Games button asks to connect and opens sign-in; signed in, the player is stored. */
    @Test
    public void signInToPlayGames() throws Exception {
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
        MainActivity main = AppStart.start();
        assertNull(main.getStateService().getPlayerId());
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_achivements");
        Dialog connect = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) connect).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(10);
        assertNotNull(Shadows.shadowOf(main).getNextStartedActivityForResult());

        signIn("p1", "Ann");
        main = AppStart.start();
        assertTrue(main.isSignInToGoogleGame());
        assertEquals("p1", main.getStateService().getPlayerId());
        assertEquals("Ann", main.getStateService().getDisplayPlayerName());
    }

    /** J06: a trade invitation (998) from a second player opens the trade screen; a friendly one (997) needs 11 players. */
    @Test
    public void acceptInvitations() throws Exception {
        signIn("p1", "Ann");
        MainActivity main = AppStart.start();
        invite(main, 998);
        assertEquals("Bob wants to trade", text(main, "incoming_invitation_text"));
        AppStart.click(main, "Yes");
        assertEquals(View.GONE, main.findViewById(R.id.invitation_popup).getVisibility());
        assertTrue(current(main) instanceof TradeFragment);

        main.gotoMainScreen();
        AppStart.idle(10);
        invite(main, 997);
        assertEquals("Bob wants to play a friendly match", text(main, "incoming_invitation_text"));
        AppStart.click(main, "No");
        Intent inbox = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(GamesScreenActivity.class, inbox).setup().get();
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 1, 0);
        Intent picked = Shadows.shadowOf(screen).getResultIntent();
        Shadows.shadowOf(main).receiveResult(inbox, Activity.RESULT_OK, picked);
        AppStart.idle(20);
        assertEquals(main.getString(R.string.need_11_to_play), ShadowToast.getTextOfLatestToast());
        assertNull(current(main));
    }

    /** J07: a pack with two 85+ cards unlocks "lucky"; the achievements screen lists it. */
    @Test
    public void achievements() throws Exception {
        signIn("p1", "Ann");
        MainActivity main = AppStart.start();
        PackInfo pack = new PackInfo();
        pack.cards = new ArrayList<>();
        for (Card card : main.getAppManager().getCardDao().getList()) {
            if (card.overall >= 85 && pack.cards.size() < 2) {
                CardInfo info = new CardInfo();
                info.card = card;
                pack.cards.add(info);
            }
        }
        AchievementsManager.checkAchievements(main, pack);
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_achivements");
        Intent intent = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(GamesScreenActivity.class, intent).setup().get();
        List<String> lines = AppStart.texts(screen.getWindow().getDecorView());
        assertTrue(lines.toString(), lines.contains(main.getString(R.string.achievement_lucky)));
        assertFalse(lines.contains(main.getString(R.string.achievement_good_start)));
    }

    /** J08: signed out, a leaderboard asks to connect; signed in, squad builder submits its score and shows it, the draft board opens. */
    @Test
    public void leaderboards() throws Exception {
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
        MainActivity main = AppStart.start();
        AppStart.click(main, "Draft");
        AppStart.click(main, "draft_menu_leaderboard");
        Dialog connect = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(connect.getWindow().getDecorView()).contains(main.getString(R.string.sign_in)));

        signIn("p1", "Ann");
        main = AppStart.start();
        AppStart.click(main, "Draft");
        AppStart.click(main, "draft_menu_leaderboard");
        Intent draft = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(main.getString(R.string.leaderboard_best_draft), draft.getStringExtra("argument"));

        main.gotoMainScreen();
        AppStart.idle(10);
        AppStart.click(main, "Squad builder");
        main.findViewById(R.id.leaderboard).performClick();
        AppStart.idle(20);
        Intent squad = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(GamesScreenActivity.class, squad).setup().get();
        assertTrue(AppStart.texts(screen.getWindow().getDecorView()).contains("Ann: 0"));
    }

    /** J20: the screenshot button of My cards saves a PNG of the screen and offers it to share. */
    @Test
    public void screenshot() {
        MainActivity main = AppStart.start();
        AppStart.click(main, "My cards");
        AppStart.click(main, "screenshot");
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        File png = new File(main.getCacheDir(), "screenshot.png");
        assertTrue(png.length() > 0);
    }

    /** AppStart.signIn, also into the auth library's in-memory account, which outlives a test. */
    private static void signIn(String id, String name) throws Exception {
        AppStart.signIn(id, name);
        Storage storage = Storage.getInstance(RuntimeEnvironment.getApplication());
        zzp.zzd(RuntimeEnvironment.getApplication()).zzc(storage.getSavedDefaultGoogleSignInOptions(),
                storage.getSavedDefaultGoogleSignInAccount());
    }

    private static void invite(MainActivity main, int variant) throws Exception {
        GoogleSignInAccount bob = GoogleSignInAccount.zaa("{\"id\":\"p2\",\"displayName\":\"Bob\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 86400) + ",\"obfuscatedIdentifier\":\"p2\",\"grantedScopes\":[]}");
        RoomConfig config = RoomConfig.builder(new RoomUpdateCallback() {
            public void onRoomCreated(int statusCode, Room room) {
            }

            public void onJoinedRoom(int statusCode, Room room) {
            }

            public void onLeftRoom(int statusCode, String roomId) {
            }

            public void onRoomConnected(int statusCode, Room room) {
            }
        }).setVariant(variant).addPlayersToInvite(new ArrayList<>(Collections.singletonList("p1"))).build();
        Games.getRealTimeMultiplayerClient(main, bob).create(config);
        AppStart.idle(20);
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(MainActivity main, String key) {
        return String.valueOf(((TextView) AppStart.find(main.getWindow().getDecorView(), key)).getText());
    }

    private static void clickIn(Dialog dialog, String key) {
        View view = AppStart.find(dialog.getWindow().getDecorView(), key);
        assertNotNull(key, view);
        view.performClick();
        AppStart.idle(20);
    }
}
