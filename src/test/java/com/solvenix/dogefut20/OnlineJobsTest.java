/*
 * Exercises the Online tab of MainActivity: daily reward, a friendly match and a trade against a
 * second client, tournaments with flags, badges and trophies, and MatchSimulator on its own. Each
 * UI test signs in through AppStart, starts the activity, clicks views by key or text and moves
 * time on with advance, which idles the main looper in 100 ms steps. Squads come from pick, which
 * takes one card per POSITIONS slot. fillSquad stores those cards as a 3-4-1-2 squad under a
 * prefix. PlayGamesOpponent plays the second player, records what the app sends in received and
 * sends its own messages back.
 */
package com.solvenix.dogefut20;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.adapter.MyClubsAdapter;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.gamemodel.SBCardImpl;
import com.solvenix.dogefut20.match.PrizeGenerator;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static com.solvenix.dogefut20.AppStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Online tab jobs: friendly match and trade against a second player, tournaments, daily reward. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

    /**
     * Eleven slots in formation order: one keeper, three CB, four midfielders, one CAM and two ST,
     * matching the 3-4-1-2 set by fillSquad. pick and the simulator squads both index into it.
     */
    private static final String[] POSITIONS = {"GK", "CB", "CB", "CB", "LM", "CM", "CM", "RM", "CAM", "ST", "ST"};

    /** Claim day 1 once, also after a failed server check; a second tap and a later day are refused. */
    @Test
    public void dailyRewardClaimOncePerDay() throws Exception {
        signIn("daily1", "Daily One");
        MainActivity main = start();
        int packs = packs(main);
        click(main, "Online");
        click(main, "menu_daily_reward");
        idle(50);
        // The saved network info is cleared so the first claim fails with "Problem with server",
        // then restored so the next tap succeeds.
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        click(main, "day_1");
        assertEquals("Problem with server", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        click(main, "day_1");
        idle(50);
        assertEquals(packs + 1, packs(main));
        // A later day cannot be claimed on the same day as day 1.
        click(main, "day_2");
        assertEquals(main.getString(R.string.next_reward_tomorrow), ShadowToast.getTextOfLatestToast());
        // Reopening the page and tapping day 1 again is refused with reward_already_granted, and
        // the pack count stays one above the start.
        main.onBackPressed();
        click(main, "menu_daily_reward");
        idle(50);
        click(main, "day_1");
        idle(50);
        assertEquals(main.getString(R.string.reward_already_granted), ShadowToast.getTextOfLatestToast());
        assertEquals(packs + 1, packs(main));
    }

    /** The app quick-matches a second player (a test-side client of the stand-in) and plays the match. */
    @Test
    public void friendlyMatchAgainstPlayer() throws Exception {
        signIn("friend1", "Friend One");
        MainActivity main = start();
        AppManager appManager = main.getAppManager();
        click(main, "menu_squad_builder");
        click(main, "sbc_button");
        // With an empty squad the friendly match is refused before any matching starts.
        assertEquals("You need 11 players to play friendly match!", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        idle(20);
        // An empty prefix stores the squad for the free squad builder that the friendly match
        // reads.
        fillSquad(appManager, "");
        int packs = packs(main);

        PlayGamesOpponent opponent = new PlayGamesOpponent(main, "friend2", "Friend Two", 997);
        click(main, "menu_squad_builder");
        click(main, "sbc_button");
        click(main, "button_quick_game");
        opponent.joinedBy(main);
        advance(2);
        // After two seconds the app must have sent exactly one message to the joined opponent.
        assertEquals(1, opponent.received.size());
        // The opponent answers with the weakest card of each slot; the outcome still varies, so
        // any of the three result texts is accepted.
        opponent.send(pick(appManager, -1));
        advance(60);
        String result = ((TextView) main.findViewById(R.id.small_info)).getText().toString();
        boolean won = result.equals(main.getString(R.string.you_win));
        assertTrue(result, won || result.equals(main.getString(R.string.draw)) || result.equals(main.getString(R.string.not_this_time)));
        // Only a win adds a pack; a draw or loss leaves the count unchanged.
        assertEquals(packs + (won ? 1 : 0), packs(main));
    }

    /** The app trades two of its cards and coins for two cards of a second player (test-side client). */
    @Test
    public void tradeWithPlayer() throws Exception {
        signIn("trader1", "Trader One");
        MainActivity main = start();
        AppManager appManager = main.getAppManager();
        // The app owns the two weakest picks, the GK and the first CB, while the opponent offers
        // the two best ST cards from indexes 9 and 10.
        List<Card> mine = pick(appManager, -1).subList(0, 2);
        List<Card> theirs = pick(appManager, 1).subList(9, 11);
        for (Card card : mine) {
            appManager.getCardService().addToInventory(card);
        }
        long coins = main.getCoins();

        PlayGamesOpponent opponent = new PlayGamesOpponent(main, "trader2", "Trader Two", 998);
        click(main, "menu_trade");
        click(main, "button_quick_game");
        opponent.joinedBy(main);
        assertNotNull(find(root(main), "Trader Two"));
        // The opponent proposes first with type 'P', its two cards and zero coins.
        opponent.sendTrade('P', theirs, 0);

        click(main, "add_cards_button");
        GridView grid = (GridView) find(root(main), "gridview");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        click(main, "add_skins");
        // An amount one above the balance is refused with not_enough_coins before the valid 1000
        // is entered.
        enterCoins(main, coins + 1);
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        enterCoins(main, 1000);
        click(main, "propose_button");
        click(main, "accept_button");
        // The opponent then sends one 'A' and two 'C' messages, after which the app reports
        // trade_complete.
        for (char type : "ACC".toCharArray()) {
            opponent.sendTrade(type, new ArrayList<>(), 0);
        }

        assertEquals(main.getString(R.string.trade_complete), ShadowToast.getTextOfLatestToast());
        // The app's own proposal must be a 'P' message of 14 + 2 * 12 = 38 bytes for two cards,
        // with the coins as a long in bytes 5 to 12.
        assertTrue(opponent.received.stream().anyMatch(m -> m[0] == 'P' && m.length == 14 + 2 * 12 && ByteBuffer.wrap(m, 5, 8).getLong() == 1000));
        assertEquals(coins - 1000, main.getCoins());
        // After the trade the inventory holds only the two received cards; ids are compared after
        // sorting.
        assertEquals(Arrays.asList(theirs.get(0).id, theirs.get(1).id), appManager.getCardService().getInventoryList().stream()
                .map(card -> card.card.id).sorted().collect(Collectors.toList()));
    }

    /**
     * Enter a tournament; the stand-in server's bot teams join one by one, then the
     * rounds are played until out or won, with the prizes of the rounds won and a trophy only for the final won.
     */
    @Test
    public void tournamentEnterAndPlay() throws Exception {
        signIn("tour1", "Tour One");
        MainActivity main = start();
        fillSquad(main.getAppManager(), "t1");
        int packs = packs(main);
        click(main, "Online");
        click(main, "menu_tournaments");
        click(main, "add_team_button");
        click(main, "sbc_button");
        // Confirms the entry in the dialog opened by sbc_button.
        clickInDialog("ok_button");
        advance(5);
        // Five seconds after entering, the waiting text reads 3 of 16 teams.
        assertEquals(main.getString(R.string.waiting_for_teams, 3, 16),
                ((TextView) main.findViewById(R.id.waiting_text)).getText().toString());
        advance(30);
        int rounds = 0;
        // Each round is played while a play button exists: 60 seconds of play, then back to the
        // bracket.
        while (find(root(main), "play_button") != null) {
            click(main, "play_button");
            advance(60);
            main.onBackPressed();
            idle(20);
            rounds++;
        }
        String info = ((TextView) main.findViewById(R.id.info_text)).getText().toString();
        boolean won = info.equals(prizesText(main, 4));
        // Level is 4 for a won final, otherwise the rounds won before the loss; for example,
        // losing in round 3 gives level 2.
        int level = won ? 4 : rounds - 1;
        // A 16-team bracket gives at most 4 rounds, and a win needs all 4 to have been played.
        assertTrue(rounds + " " + info, rounds >= 1 && rounds <= 4 && (!won || rounds == 4));
        assertEquals(prizesText(main, level), info);
        assertEquals(packs + new PrizeGenerator(level).getTournamentPrizesPacks(1).size(), packs(main));
        main.onBackPressed();
        idle(20);
        click(main, "tournament_cups");
        TextView count = main.findViewById(R.id.cnt);
        // The trophy count shows "1" only after a won final; otherwise the count view is hidden.
        assertEquals(won ? "1" : null, count.getVisibility() == View.VISIBLE ? count.getText().toString() : null);
    }

    /** Choose a nation flag, find no badges, then choose an owned club's badge. */
    @Test
    public void chooseTournamentFlagOrBadge() throws Exception {
        signIn("flag1", "Flag One");
        MainActivity main = start();
        AppManager appManager = main.getAppManager();
        click(main, "Online");
        click(main, "menu_tournaments");
        // The default nation's flag shows before any choice.
        assertNotNull(((ImageView) main.findViewById(R.id.flag_image)).getDrawable());
        click(main, "flag_button");
        GridView flags = (GridView) find(root(main), "gridview");
        // Choosing the second flag stores that country's id from getCountriesInfo as the flag.
        flags.performItemClick(flags.getChildAt(1), 1, 1);
        idle(20);
        assertEquals(appManager.getCardService().getCountriesInfo().get(1).countryId, appManager.getStateService().getFlagOrDefault());

        click(main, "flag_button");
        click(main, main.getString(R.string.badges));
        assertNotNull(find(root(main), main.getString(R.string.you_have_no_badges)));
        main.onBackPressed();
        idle(20);
        Club club = appManager.getClubDao().getClubWithBadgesList().get(0);
        appManager.getCardService().addToInventoryItemInner(club);
        click(main, "flag_button");
        click(main, main.getString(R.string.badges));
        // The flags page stays in the pager beside it: the badges grid is the one holding MyClubsAdapter.
        GridView badges = (GridView) findView(root(main),
                v -> v instanceof GridView && ((GridView) v).getAdapter() instanceof MyClubsAdapter);
        badges.performItemClick(badges.getChildAt(0), 0, 0);
        idle(20);
        // A chosen badge is stored as the negated club id, which keeps it apart from the positive
        // ids that choosing a flag stores.
        assertEquals(-club.id, appManager.getStateService().getFlagOrDefault());
    }

    /** The trophies of the listed tournaments; none won yet shows the cup without a count. */
    @Test
    public void tournamentTrophies() throws Exception {
        signIn("cups1", "Cups One");
        MainActivity main = start();
        click(main, "Online");
        click(main, "menu_tournaments");
        click(main, "tournament_cups");
        assertNotNull(find(root(main), "Weekend Cup"));
        assertNotNull(find(root(main), "Gold Cup"));
        // With no tournament won, the count view is GONE and only the cup is shown.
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
        // Each of the 200 seeds is checked for all of the rules below.
        for (int seed = 0; seed < 200; seed++) {
            MatchSimulationResult result = new MatchSimulator(strong, weak, seed, "A", "B").simulate(true);
            strongWins += result.goals1 > result.goals2 ? 1 : 0;
            weakWins += result.goals1 < result.goals2 ? 1 : 0;
            int goals1 = 0;
            int goals2 = 0;
            // The goal events of every minute are recounted per side and must match the result's
            // score.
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

            // Two equal squads simulated with false must still produce a winner.
            MatchSimulationResult noDraw = new MatchSimulator(squad(75, 3000), squad(75, 4000), seed, "A", "B").simulate(false);
            assertTrue(noDraw.goals1 != noDraw.goals2);

            // Swapping the squads and names with the same seed mirrors the score exactly.
            MatchSimulationResult other = new MatchSimulator(weak, strong, seed, "B", "A").simulate(true);
            assertEquals(result.goals1, other.goals2);
            assertEquals(result.goals2, other.goals1);
        }
        // The rated-90 squad must win more than three times as often as the rated-60 one.
        assertTrue(strongWins + " vs " + weakWins, strongWins > 3 * weakWins);
    }

    // ---- helpers ----

    private static View root(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    private static int packs(MainActivity main) {
        return main.getAppManager().getMyPacksDao().getMyCasesList().size();
    }

    /** Puts the best card of each slot position into the inventory and the free squad builder. */
    private static void fillSquad(AppManager appManager, String prefix) {
        List<Integer> squad = new ArrayList<>();
        // addToInventory returns an int for each added card, and these are kept in slot order as
        // the squad list.
        for (Card card : pick(appManager, 1)) {
            squad.add(appManager.getCardService().addToInventory(card));
        }
        // The formation is set before the squad so that the eleven entries line up with 3-4-1-2.
        appManager.getStateService().setSquadFormation(prefix, "3-4-1-2");
        appManager.getStateService().setMySquad(prefix, squad);
    }

    /** The best (sign 1) or weakest (sign -1) card of each slot position. */
    private static List<Card> pick(AppManager appManager, int sign) {
        List<Card> cards = new ArrayList<>();
        for (String position : POSITIONS) {
            Card best = null;
            for (Card card : appManager.getCardDao().getList()) {
                // Multiplying by sign turns the same strict comparison into best (1) or weakest
                // (-1). Ties keep the first card found, already chosen cards are skipped so the
                // three CB slots get different cards, and a position with no card adds null.
                if (card.position.equals(position) && !cards.contains(card) && (best == null || sign * card.overall > sign * best.overall)) {
                    best = card;
                }
            }
            cards.add(best);
        }
        return cards;
    }

    /** The prizes line of the finished bracket for the level the code gives (rounds won, 4 for the final won). */
    private static String prizesText(MainActivity main, int level) {
        // Formats tournament_prizes with the packs for that level joined by commas, the same text
        // the app shows after the bracket.
        return main.getString(R.string.tournament_prizes, TextUtils.join(", ", new PrizeGenerator(level).getTournamentPrizesPacks(1)));
    }

    private static void clickInDialog(String key) {
        // Looks only inside the latest dialog; the key doubles as the failure message when the
        // view is missing.
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), key);
        assertNotNull(key, view);
        view.performClick();
        idle(20);
    }

    /** Types an amount into the trade's coins dialog and confirms it. */
    private static void enterCoins(MainActivity main, long amount) {
        click(main, "money_button");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findView(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(String.valueOf(amount));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(5);
    }

    private static View findView(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        // Pre-order depth-first search that returns the first view passing the test, or null when
        // none does.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findView(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void advance(int seconds) {
        // Runs ten 100 ms idle steps per second, so advance(2) runs 20 steps.
        for (int i = 0; i < seconds * 10; i++) {
            Shadows.shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static SimulatorSquad squad(int overall, int firstId) {
        // Every card of this squad has the given overall, and getSho returns the same value. Ids
        // run from firstId upward, so squads built with different first ids share no card ids.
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
