package com.solvenix.dogefut20;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solvenix.dogefut20.adapter.MyClubsAdapter;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.dragonsgames.MatchQueuePlayer;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.gamemodel.SBCardImpl;
import com.solvenix.dogefut20.simulation.engine.MatchEvent;
import com.solvenix.dogefut20.simulation.engine.MatchEventType;
import com.solvenix.dogefut20.simulation.engine.MatchSimulationResult;
import com.solvenix.dogefut20.simulation.engine.MatchSimulator;
import com.solvenix.dogefut20.simulation.engine.OneMatchMinute;
import com.solvenix.dogefut20.simulation.engine.SimulatorSquad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Online tab jobs: friendly match and trade against a second player, tournaments, daily reward. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

    private static final String[] POSITIONS = {"GK", "CB", "CB", "CB", "LM", "CM", "CM", "RM", "CAM", "ST", "ST"};

    /** J39: claim day 1 once; a second tap and a later day are refused. */
    @Test
    public void dailyRewardClaimOncePerDay() throws Exception {
        AppStart.signIn("daily1", "Daily One");
        MainActivity main = AppStart.start();
        int packs = packs(main);
        AppStart.click(main, "Online");
        AppStart.click(main, "menu_daily_reward");
        AppStart.idle(50);
        AppStart.click(main, "day_1");
        AppStart.idle(50);
        assertEquals(packs + 1, packs(main));
        AppStart.click(main, "day_2");
        assertEquals(main.getString(R.string.next_reward_tomorrow), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        AppStart.click(main, "menu_daily_reward");
        AppStart.idle(50);
        AppStart.click(main, "day_1");
        AppStart.idle(50);
        assertEquals(main.getString(R.string.reward_already_granted), ShadowToast.getTextOfLatestToast());
        assertEquals(packs + 1, packs(main));
    }

    /** J26: the app quick-matches a second player (a test-side client of the stand-in) and plays the match. */
    @Test
    public void friendlyMatchAgainstPlayer() throws Exception {
        AppStart.signIn("friend1", "Friend One");
        MainActivity main = AppStart.start();
        AppManager appManager = main.getAppManager();
        AppStart.click(main, "menu_squad_builder");
        AppStart.click(main, "sbc_button");
        assertEquals("You need 11 players to play friendly match!", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        AppStart.idle(20);
        fillSquad(appManager, "");
        int packs = packs(main);

        Opponent opponent = new Opponent(main, "friend2", "Friend Two", 997);
        AppStart.click(main, "menu_squad_builder");
        AppStart.click(main, "sbc_button");
        AppStart.click(main, "button_quick_game");
        finishWaitingRoom(main);
        advance(2);
        assertEquals(1, opponent.received.size());
        opponent.send(pick(appManager, -1));
        advance(60);
        String result = ((TextView) main.findViewById(R.id.small_info)).getText().toString();
        boolean won = result.equals(main.getString(R.string.you_win));
        assertTrue(result, won || result.equals(main.getString(R.string.draw)) || result.equals(main.getString(R.string.not_this_time)));
        assertEquals(packs + (won ? 1 : 0), packs(main));
    }

    /** J27: the app trades two of its cards and coins for two cards of a second player (test-side client). */
    @Test
    public void tradeWithPlayer() throws Exception {
        AppStart.signIn("trader1", "Trader One");
        MainActivity main = AppStart.start();
        AppManager appManager = main.getAppManager();
        List<Card> mine = pick(appManager, -1).subList(0, 2);
        List<Card> theirs = pick(appManager, 1).subList(9, 11);
        for (Card card : mine) {
            appManager.getCardService().addToInventory(card);
        }
        long coins = main.getCoins();

        Opponent opponent = new Opponent(main, "trader2", "Trader Two", 998);
        AppStart.click(main, "menu_trade");
        AppStart.click(main, "button_quick_game");
        finishWaitingRoom(main);
        assertNotNull(AppStart.find(main.getWindow().getDecorView(), "Trader Two"));
        opponent.sendTrade('P', theirs, 0);

        AppStart.click(main, "add_cards_button");
        GridView grid = (GridView) AppStart.find(main.getWindow().getDecorView(), "gridview");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppStart.click(main, "add_skins");
        enterCoins(main, coins + 1);
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        enterCoins(main, 1000);
        AppStart.click(main, "propose_button");
        AppStart.click(main, "accept_button");
        opponent.sendTrade('A', new ArrayList<>(), 0);
        opponent.sendTrade('C', new ArrayList<>(), 0);
        opponent.sendTrade('C', new ArrayList<>(), 0);

        assertEquals(main.getString(R.string.trade_complete), ShadowToast.getTextOfLatestToast());
        boolean proposed = false;
        for (byte[] message : opponent.received) {
            proposed |= message[0] == 'P' && message.length == 14 + 2 * 12 && ByteBuffer.wrap(message, 5, 8).getLong() == 1000;
        }
        assertTrue(proposed);
        assertEquals(coins - 1000, main.getCoins());
        List<Integer> owned = new ArrayList<>();
        for (InventoryCard card : appManager.getCardService().getInventoryList()) {
            owned.add(card.card.id);
        }
        assertEquals(2, owned.size());
        assertTrue(owned.contains(theirs.get(0).id) && owned.contains(theirs.get(1).id));
    }

    /**
     * J36 (and J38's count): enter a tournament and play it through. The test plays the game's match-making server:
     * it lists the tournament and puts the queued team into a room with other teams.
     */
    @Test
    public void tournamentEnterAndPlay() throws Exception {
        AppStart.signIn("tour1", "Tour One");
        MainActivity main = AppStart.start();
        AppManager appManager = main.getAppManager();
        seedTournament();
        fillSquad(appManager, "t1");
        int packs = packs(main);
        AppStart.click(main, "Online");
        AppStart.click(main, "menu_tournaments");
        AppStart.click(main, "add_team_button");
        AppStart.click(main, "sbc_button");
        clickInDialog("ok_button");
        // Nobody else queues: the wait ends with the server timeout.
        advance(101);
        assertEquals(main.getString(R.string.server_timeout), ShadowToast.getTextOfLatestToast());

        AppStart.click(main, "sbc_button");
        clickInDialog("ok_button");
        String room = "room-t1";
        serveQueue(room);
        addTeams(room, appManager, 0, 10);
        assertEquals(main.getString(R.string.waiting_for_teams, 11, 16),
                ((TextView) main.findViewById(R.id.waiting_text)).getText().toString());
        addTeams(room, appManager, 10, 15);
        int rounds = 0;
        while (AppStart.find(main.getWindow().getDecorView(), "play_button") != null) {
            AppStart.click(main, "play_button");
            advance(60);
            main.onBackPressed();
            AppStart.idle(20);
            rounds++;
        }
        // The strong team beats the keepers-only teams in all four rounds: top prizes and a trophy.
        assertEquals(4, rounds);
        assertEquals(main.getString(R.string.tournament_prizes, "85+, 82+, club"),
                ((TextView) main.findViewById(R.id.info_text)).getText().toString());
        assertEquals(packs + 3, packs(main));
        main.onBackPressed();
        AppStart.idle(20);
        AppStart.click(main, "tournament_cups");
        assertEquals("1", ((TextView) main.findViewById(R.id.cnt)).getText().toString());
    }

    /** J37: choose a nation flag, find no badges, then choose an owned club's badge. */
    @Test
    public void chooseTournamentFlagOrBadge() throws Exception {
        AppStart.signIn("flag1", "Flag One");
        MainActivity main = AppStart.start();
        AppManager appManager = main.getAppManager();
        seedTournament();
        AppStart.click(main, "Online");
        AppStart.click(main, "menu_tournaments");
        AppStart.click(main, "flag_button");
        GridView flags = (GridView) AppStart.find(main.getWindow().getDecorView(), "gridview");
        flags.performItemClick(flags.getChildAt(1), 1, 1);
        AppStart.idle(20);
        assertEquals(appManager.getCardService().getCountriesInfo().get(1).countryId, appManager.getStateService().getFlagOrDefault());

        AppStart.click(main, "flag_button");
        AppStart.click(main, main.getString(R.string.badges));
        assertNotNull(AppStart.find(main.getWindow().getDecorView(), main.getString(R.string.you_have_no_badges)));
        main.onBackPressed();
        AppStart.idle(20);
        Club club = appManager.getClubDao().getClubWithBadgesList().get(0);
        appManager.getCardService().addToInventoryItemInner(club);
        AppStart.click(main, "flag_button");
        AppStart.click(main, main.getString(R.string.badges));
        // The flags page stays in the pager beside it: the badges grid is the one holding MyClubsAdapter.
        GridView badges = (GridView) findView(main.getWindow().getDecorView(),
                v -> v instanceof GridView && ((GridView) v).getAdapter() instanceof MyClubsAdapter);
        badges.performItemClick(badges.getChildAt(0), 0, 0);
        AppStart.idle(20);
        assertEquals(-club.id, appManager.getStateService().getFlagOrDefault());
    }

    /** J38: the trophies of the listed tournaments; none won yet shows the cup without a count. */
    @Test
    public void tournamentTrophies() throws Exception {
        AppStart.signIn("cups1", "Cups One");
        MainActivity main = AppStart.start();
        seedTournament();
        AppStart.click(main, "Online");
        AppStart.click(main, "menu_tournaments");
        AppStart.click(main, "tournament_cups");
        assertNotNull(AppStart.find(main.getWindow().getDecorView(), "Test Cup"));
        assertEquals(View.GONE, main.findViewById(R.id.cnt).getVisibility());
    }

    /**
     * MatchSimulator: the stronger squad wins more often over fixed seeds, the score equals the
     * goal events, no draw without draws, and the same seed (squads either way round) gives the
     * same match.
     */
    @Test
    public void matchSimulatorRules() {
        SimulatorSquad strong = squad(90, 1000);
        SimulatorSquad weak = squad(60, 2000);
        int strongWins = 0;
        int weakWins = 0;
        for (int seed = 0; seed < 200; seed++) {
            MatchSimulationResult result = new MatchSimulator(strong, weak, seed, "A", "B").simulate(true);
            strongWins += result.goals1 > result.goals2 ? 1 : 0;
            weakWins += result.goals1 < result.goals2 ? 1 : 0;
            int goals1 = 0;
            int goals2 = 0;
            for (OneMatchMinute minute : result.list) {
                for (MatchEvent event : minute.matchEvents) {
                    if (event.matchEventType == MatchEventType.GOAL) {
                        goals1 += event.forFirstTeam ? 1 : 0;
                        goals2 += event.forFirstTeam ? 0 : 1;
                    }
                }
            }
            assertEquals(result.goals1, goals1);
            assertEquals(result.goals2, goals2);

            MatchSimulationResult noDraw = new MatchSimulator(squad(75, 3000), squad(75, 4000), seed, "A", "B").simulate(false);
            assertTrue(noDraw.goals1 != noDraw.goals2);

            MatchSimulationResult other = new MatchSimulator(weak, strong, seed, "B", "A").simulate(true);
            assertEquals(result.goals1, other.goals2);
            assertEquals(result.goals2, other.goals1);
        }
        assertTrue(strongWins + " vs " + weakWins, strongWins > 3 * weakWins);
    }

    // ---- helpers ----

    private static int packs(MainActivity main) {
        return main.getAppManager().getMyPacksDao().getMyCasesList().size();
    }

    /** Puts the best card of each slot position into the inventory and the free squad builder. */
    private static void fillSquad(AppManager appManager, String prefix) {
        List<Integer> squad = new ArrayList<>();
        for (Card card : pick(appManager, 1)) {
            squad.add(appManager.getCardService().addToInventory(card));
        }
        appManager.getStateService().setSquadFormation(prefix, "3-4-1-2");
        appManager.getStateService().setMySquad(prefix, squad);
    }

    /** The best (sign 1) or weakest (sign -1) card of each slot position. */
    private static List<Card> pick(AppManager appManager, int sign) {
        return pick(appManager, sign, POSITIONS);
    }

    private static List<Card> pick(AppManager appManager, int sign, String[] positions) {
        List<Card> cards = new ArrayList<>();
        for (String position : positions) {
            Card best = null;
            for (Card card : appManager.getCardDao().getList()) {
                if (card.position.equals(position) && !cards.contains(card) && (best == null || sign * card.overall > sign * best.overall)) {
                    best = card;
                }
            }
            cards.add(best);
        }
        return cards;
    }

    /** The tournament list, as the game's server would serve it (nothing in the app writes it). */
    private static void seedTournament() {
        Map<String, Object> tournament = new HashMap<>();
        tournament.put("n", "Test Cup");
        tournament.put("i", "t0");
        tournament.put("t", 1);
        tournament.put("r", 50);
        FirebaseDatabase.getInstance().getReference("tl1").child("1").setValue(tournament);
    }

    /** The match-making server's part: each queued team is moved into the room and told its name. */
    private static void serveQueue(String room) {
        DatabaseReference queue = FirebaseDatabase.getInstance().getReference("qq1");
        List<DataSnapshot> queued = new ArrayList<>();
        queue.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    queued.add(child);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppStart.idle(5);
        for (DataSnapshot entry : queued) {
            FirebaseDatabase.getInstance().getReference("rr1").child(room).child(entry.getKey()).setValue(entry.getValue());
            queue.child(entry.getKey()).removeValue();
            FirebaseDatabase.getInstance().getReference("ss1").child(entry.getKey()).setValue(room);
        }
        AppStart.idle(20);
    }

    /** Other players' teams joining the room: eleven weak keepers each. */
    private static void addTeams(String room, AppManager appManager, int from, int to) {
        for (int i = from; i < to; i++) {
            MatchQueuePlayer player = new MatchQueuePlayer();
            player.uid = "bot" + i;
            player.teamName = "Bot " + i;
            player.formation = "3-4-1-2";
            player.players = new ArrayList<>();
            player.positions = new ArrayList<>();
            String[] keepers = new String[11];
            Arrays.fill(keepers, "GK");
            for (Card card : pick(appManager, -1, keepers)) {
                player.players.add(card.id);
                player.positions.add(-1);
            }
            player.flag = 1;
            player.variant = 1;
            FirebaseDatabase.getInstance().getReference("rr1").child(room).child(player.uid).setValue(player);
        }
        AppStart.idle(20);
    }

    private static void clickInDialog(String key) {
        View view = AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), key);
        assertNotNull(key, view);
        view.performClick();
        AppStart.idle(20);
    }

    /** Types an amount into the trade's coins dialog and confirms it. */
    private static void enterCoins(MainActivity main, long amount) {
        AppStart.click(main, "money_button");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findView(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(String.valueOf(amount));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(5);
    }

    private static View findView(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findView(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the waiting room the app opened (the stand-in's screen) as it does once the room is full. */
    private static void finishWaitingRoom(MainActivity main) {
        AppStart.idle(20);
        ShadowActivity shadow = Shadows.shadowOf(main);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull("waiting room not opened", started);
        shadow.receiveResult(started.intent, android.app.Activity.RESULT_OK, new Intent());
        AppStart.idle(20);
    }

    private static void advance(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static GoogleSignInAccount account(String id, String name) throws Exception {
        return GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"displayName\":\"" + name
                + "\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 86400) + ",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[]}");
    }

    /** A second player on the stand-in's in-process rooms, driven by the test. */
    private static class Opponent extends RoomUpdateCallback {
        final List<byte[]> received = new ArrayList<>();
        final RealTimeMultiplayerClient client;
        final String id;
        Room room;

        Opponent(MainActivity main, String id, String name, int variant) throws Exception {
            this.id = id;
            client = Games.getRealTimeMultiplayerClient(main, account(id, name));
            client.create(RoomConfig.builder(this).setVariant(variant)
                    .setOnMessageReceivedListener(message -> received.add(message.getMessageData()))
                    .setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
            AppStart.idle(5);
        }

        /** A squad message in the friendly match format: career card, manager, seed, formation, 11 cards. */
        void send(List<Card> cards) {
            String formation = "3-4-1-2";
            ByteBuffer bb = ByteBuffer.allocate(13 * 4 + formation.length() * 2 + 11 * 5);
            int[] career = {40, 14, 1, 0, 30, 30, 30, 30, 30, 30, 0, 12345};
            for (int value : career) {
                bb.putInt(value);
            }
            bb.putInt(formation.length());
            for (char c : formation.toCharArray()) {
                bb.putChar(c);
            }
            for (Card card : cards) {
                bb.putInt(card.id);
                bb.put((byte) -1);
            }
            sendBytes(bb.array());
        }

        /** A trade message: type, id, money, emoticon, then card id, inventory id, position per card. */
        void sendTrade(char type, List<Card> cards, long money) {
            ByteBuffer bb = ByteBuffer.allocate(14 + cards.size() * 12);
            bb.put((byte) type).putInt(0).putLong(money).put((byte) 0);
            for (Card card : cards) {
                bb.putInt(card.id).putInt(card.id).putInt(-1);
            }
            sendBytes(bb.array());
        }

        void sendBytes(byte[] data) {
            String me = room.getParticipantId(id);
            for (com.google.android.gms.games.multiplayer.Participant p : room.getParticipants()) {
                if (!p.getParticipantId().equals(me)) {
                    client.sendReliableMessage(data, room.getRoomId(), p.getParticipantId(), null);
                }
            }
            AppStart.idle(5);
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

    private static SimulatorSquad squad(int overall, int firstId) {
        return new SimulatorSquad() {
            @Override
            public int getOverall() {
                return overall;
            }

            @Override
            public SBCard getCardAtIndex(int index) {
                return new SBCardImpl(firstId + index, firstId + index, firstId + index, 1, 1, overall,
                        POSITIONS[index], 1, "P" + index, CardType.RARE_GOLD, "C", "L");
            }

            @Override
            public int getSho(int index) {
                return overall;
            }

            @Override
            public String getFormationPosAtIndex(int index) {
                return POSITIONS[index];
            }
        };
    }
}
