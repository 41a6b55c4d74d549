package com.solvenix.dogefut20;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;

import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.OpenPackMission;
import com.solvenix.dogefut20.missions.missions.WinDraftMission;
import com.solvenix.dogefut20.missions.missions.WinTournamentMission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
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

    /** J46: Career tab → Create player → name (empty first) → position → the card is on the career tab. */
    @Test
    public void careerPlayerCreated() {
        MainActivity a = AppStart.start();
        AppStart.click(a, "Career");
        AppStart.click(a, "Create player");
        AppStart.click(a, "ok_button");
        assertEquals("Choose name of your player", ShadowToast.getTextOfLatestToast());
        ((EditText) AppStart.find(a.getWindow().getDecorView(), "card_name")).setText("Rex");
        AppStart.click(a, "ok_button");
        ListView positions = (ListView) AppStart.find(a.getWindow().getDecorView(), "positions_list");
        positions.performItemClick(positions.getChildAt(0), 0, 0);
        AppStart.idle(20);

        StateService state = a.getStateService();
        assertTrue(state.isCareerPlayerCreated());
        assertEquals("Rex", a.getAppManager().getCardService().getCareerCard().name);
        View menu = a.menuFragment.getCareerMenuFragment().getView();
        assertTrue(AppStart.texts(menu).contains("Your player"));
        AppStart.click(a, "Your player");
        assertNotNull(AppStart.find(a.getWindow().getDecorView(), "reset_career"));
    }

    /** J47: Offline → Penalty cup; shots in the middle always score, so the four shoot-outs are won: a pack and the mission count. */
    @Test
    public void penaltyCupWonGivesPack() {
        MainActivity a = AppStart.start();
        a.rand = new Random(3);
        int packs = a.getAppManager().getMyPacksDao().getMyCasesList().size();
        AppStart.click(a, "menu_penalties");
        View progress = a.findViewById(R.id.progress_view);
        View goal = AppStart.find(a.getWindow().getDecorView(), "goal");
        int won = 0;
        for (int i = 0; i < 400 && won < 4; i++) {
            if (progress.getVisibility() == View.VISIBLE) {
                won++;
                if (won < 4) {
                    AppStart.click(a, "play_next_match");
                }
            } else {
                touch(goal, goal.getWidth() / 2, goal.getHeight() / 2);
            }
        }
        assertEquals(4, won);
        assertEquals(packs + 1, a.getAppManager().getMyPacksDao().getMyCasesList().size());
        assertEquals("Play again", String.valueOf(((android.widget.Button) a.findViewById(R.id.play_next_match)).getText()));
    }

    /** Penalty cup: every shot on the post loses the first shoot-out: 1,000 coins, then play again. */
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
        assertEquals("0:0", String.valueOf(((TextView) AppStart.find(a.getWindow().getDecorView(), "score_text")).getText()));
    }

    /** J48: Online → Online penalties → Quick game against a second player, who shoots at the post: a win and a pack. */
    @Test
    public void onlinePenaltiesWonAgainstPlayer() throws Exception {
        AppStart.signIn("pen1", "Pen One");
        MainActivity a = AppStart.start();
        int packs = a.getAppManager().getMyPacksDao().getMyCasesList().size();
        Opponent opponent = new Opponent(a, "pen2", GoogleGamesVariants.PENALTIES_VARIANT);
        AppStart.click(a, "Online");
        AppStart.click(a, "menu_penalties_online");
        AppStart.click(a, "button_quick_game");
        finishWaitingRoom(a);
        View goal = AppStart.find(a.getWindow().getDecorView(), "goal");
        for (int i = 0; i < 12 && a.findViewById(R.id.progress_view).getVisibility() != View.VISIBLE; i++) {
            touch(goal, goal.getWidth() / 2, goal.getHeight() / 2);
        }
        assertEquals("3:0", String.valueOf(((TextView) a.findViewById(R.id.score_text)).getText()));
        assertEquals(a.getString(R.string.you_win_icon_pack), String.valueOf(((TextView) a.findViewById(R.id.progress_text)).getText()));
        assertEquals(packs + 1, a.getAppManager().getMyPacksDao().getMyCasesList().size());
        assertTrue(opponent.received > 0);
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
        String text = String.valueOf(((TextView) AppStart.find(root, "ok_button_text")).getText());
        AppStart.find(root, key).performClick();
        AppStart.idle(5);
        return text;
    }
    /** Answers the waiting room the app opened (the stand-in's screen) as it does once the room is full. */
    private static void finishWaitingRoom(MainActivity a) {
        AppStart.idle(20);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("waiting room not opened", started);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        AppStart.idle(20);
    }

    /**
     * A second player on the stand-in's in-process rooms. In a shoot-out it answers each shot with a
     * dive and each dive with a shot at the left post.
     */
    private static class Opponent extends RoomUpdateCallback {
        final RealTimeMultiplayerClient client;
        final String id;
        Room room;
        int received;

        Opponent(MainActivity a, String id, int variant) throws Exception {
            this.id = id;
            client = Games.getRealTimeMultiplayerClient(a, GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"displayName\":\""
                    + id + "\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 86400) + ",\"obfuscatedIdentifier\":\""
                    + id + "\",\"grantedScopes\":[]}"));
            client.create(RoomConfig.builder(this).setVariant(variant).setOnMessageReceivedListener(this::onMessage)
                    .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
            AppStart.idle(5);
        }

        void onMessage(RealTimeMessage message) {
            received++;
            byte type = message.getMessageData()[0];
            send(ByteBuffer.allocate(9).put(type == 'S' ? (byte) 'K' : (byte) 'S').putInt(0).putInt(247).array());
        }

        void send(byte[] data) {
            String me = room.getParticipantId(id);
            for (Participant p : room.getParticipants()) {
                if (!p.getParticipantId().equals(me)) {
                    client.sendReliableMessage(data, room.getRoomId(), p.getParticipantId(), null);
                }
            }
        }

        @Override
        public void onRoomCreated(int statusCode, Room room) {
            this.room = room;
        }

        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            this.room = room;
        }

        @Override
        public void onLeftRoom(int statusCode, String roomId) {
        }

        @Override
        public void onRoomConnected(int statusCode, Room room) {
            this.room = room;
        }
    }
}
