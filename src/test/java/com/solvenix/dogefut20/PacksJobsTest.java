/*
 * Drives the running app under Robolectric to buy and open store packs, scratch cards, llamas and
 * player picks, to open owned packs, and to reach the card limit. Each test starts a fresh
 * MainActivity with AppStart.start, taps through the menus, and then checks coins, owned cards and
 * the state counters. The private helpers follow one pattern: act on a view or dialog, then
 * advance the main looper so animations and delayed work finish before the next assertion. top()
 * reads the newest fragment, so openPack, grid and scratch must run after the screen they act on
 * has been pushed.
 */
package com.solvenix.dogefut20;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.cards.PackOpen20Fragment;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.inventory.InventoryDbHelper;
import com.solvenix.dogefut20.mycases.MyPacksDao;
import com.solvenix.dogefut20.scratches.ScratchesFragment;
import com.solvenix.dogefut20.scratches.ScratchingView;
import com.solvenix.dogefut20.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * RobolectricTestRunner simulates views, dialogs, toasts and the main looper on the JVM; the tests
 * share no fields and each builds its own activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PacksJobsTest {

    /** Classic packs → Silver Pack, bought and opened twice; the third is refused for coins. */
    @Test
    public void buyAndOpenStorePack() {
        MainActivity main = AppStart.start();
        CardService cards = main.getAppManager().getCardService();
        AppStart.click(main, "menu_packs");
        AppStart.click(main, "Classic packs");
        buy(main, "Silver Pack");
        openPack(main);
        // The start balance of 5000 minus 2500 for the pack; a Silver Pack yields 9 items, counted
        // as players plus club badges.
        assertEquals(2500, main.getCoins());
        assertEquals(9, owned(cards));
        // save_all keeps the first pack's nine items, which is why the count later reaches 18.
        AppStart.click(main, "save_all");
        // The next Silver Pack is bought from the opening screen without the store dialog, so
        // coins fall from 2500 to 0.
        AppStart.click(main, "goto_next_pack");
        openPack(main);
        assertEquals(0, main.getCoins());
        assertEquals(18, owned(cards));
        assertEquals(2, main.getStateService().getOpenedPackCount());
        back(main);
        // With 0 coins the store refuses with the toast, and the inventory stays at 18.
        buy(main, "Silver Pack");
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(18, owned(cards));
    }

    /** A pair buys a fourth reveal, which wins; with no coins for it the pair gets the guaranteed item. */
    @Test
    public void scratchCard() throws Exception {
        MainActivity main = AppStart.start();
        CardService cards = main.getAppManager().getCardService();
        // 5000 plus 1000 gives 6000; after the card and the fee the test expects 3000, exactly one
        // more card's price, so the second round ends at 0.
        main.addCoins(1000);
        AppStart.click(main, "menu_packs");
        AppStart.click(main, "Scratch cards");
        buy(main, "Scratch Card");
        List<Card> grid = grid(main);
        // The extra reveal costs an eighth of the first card's price; adding exactly that fee
        // makes it affordable in this round only.
        int fee = cards.getCardPrice(grid.get(0)) / 8;
        main.addCoins(fee);
        revealPair(main, grid);
        assertEquals(main.getString(R.string.would_you_like_additional_chance, ActivityUtils.formatCurrency(fee)), answer());
        // The fourth reveal is the middle copy of the first card: the search starts at cell 1 to
        // skip cell 0. For example, copies at 0, 4 and 7 give sublist index 3, plus 1 is cell 4,
        // since cell 7 was already scratched through lastIndexOf.
        scratch(main, grid.subList(1, 9).indexOf(grid.get(0)) + 1);
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.you_win)));
        // The won card becomes the first inventory entry.
        assertEquals(grid.get(0).id, cards.getInventoryList().get(0).card.id);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonContinue).performClick();
        AppStart.idle(20);
        assertEquals(3000, main.getCoins());

        buy(main, "Scratch Card");
        grid = grid(main);
        fee = cards.getCardPrice(grid.get(0)) / 8;
        // The guaranteed item is read by reflection before any reveal so it can be looked up in
        // the inventory afterwards.
        Card guaranteed = (Card) field(field(top(main), "scratchGame"), "guarenteeItem");
        revealPair(main, grid);
        // No fee is added this time, so the dialog reports the amount needed instead of offering
        // the reveal.
        assertEquals(main.getString(R.string.not_enough_coins_need, ActivityUtils.formatCurrency(fee)), answer());
        // The draw view is gone, so this round is over.
        assertNull(top(main).getView().findViewById(R.id.draw));
        assertEquals(0, main.getCoins());
        // Two players: the first round's win and this round's guaranteed item.
        assertEquals(2, cards.getPlayersCount());
        assertTrue(cards.getUniqueCardIds().contains(guaranteed.id));
        assertEquals(2, main.getStateService().getOpenedScratchCount());
    }

    /** Tap the llama until it explodes into a card, keep it, next llama; then too few coins. */
    @Test
    public void llama() {
        MainActivity main = AppStart.start();
        // 5000 plus 3000 gives 8000, and each llama costs 4000: 8000 → 4000 → 0.
        main.addCoins(3000);
        AppStart.click(main, "menu_packs");
        scrollClick(main, "Llamas");
        buy(main, "Llama 1");
        explodeLlama(main);
        assertEquals(4000, main.getCoins());
        // The next llama is bought from the result screen itself.
        AppStart.click(main, "goto_next_pack");
        explodeLlama(main);
        assertEquals(0, main.getCoins());
        assertEquals(2, main.getAppManager().getCardService().getPlayersCount());
        assertEquals(2, main.getStateService().getOpenedLlamaCount());
        // A third llama is refused with the toast because the balance is 0.
        AppStart.click(main, "goto_next_pack");
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
    }

    /** Player Pick 75-82 twice: one card of five within 75-82; a second tap adds nothing. */
    @Test
    public void playerPick() {
        MainActivity main = AppStart.start();
        CardService cards = main.getAppManager().getCardService();
        // 16000 covers two picks at 8000 each and ends at 0.
        main.addCoins(11000);
        AppStart.click(main, "menu_packs");
        scrollClick(main, "Player picks");
        for (int n = 1; n <= 2; n++) {
            buy(main, "Player Pick 75-82");
            run(3);
            // Option 3 is tapped through AppStart and option 1 directly on the top fragment's
            // view; the toast then confirms the pick.
            AppStart.click(main, "draft_player_option3");
            top(main).getView().findViewById(R.id.draft_player_option1).performClick();
            assertEquals(main.getString(R.string.you_have_new_card_pick), ShadowToast.getTextOfLatestToast());
            // Exactly n cards after n passes: of the two option taps in a pass, only one adds a
            // card.
            assertEquals(n, cards.getPlayersCount());
            back(main);
        }
        assertEquals(0, main.getCoins());
        // Every card that was kept has an overall rating from 75 to 82, inclusive.
        for (InventoryCard card : cards.getInventoryList()) {
            assertTrue(card.card.overall >= 75 && card.card.overall <= 82);
        }
    }

    /** My items → Packs: two owned Silver Packs and a scratch card open for no coins, and their entries go. */
    @Test
    public void openOwnedPack() {
        MainActivity main = AppStart.start();
        MyPacksDao myPacks = main.getAppManager().getMyPacksDao();
        // Three owned entries are stored straight through MyPacksDao before the menu is opened.
        myPacks.insertCase("silver");
        myPacks.insertCase("silver");
        myPacks.insertCase("scratch");
        AppStart.click(main, "menu_my_items");
        // The list groups entries by pack and shows a count for each, so the two Silver Packs
        // appear once as "2 packs".
        assertTrue(AppStart.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("Silver Pack", "2 packs", "Scratch Card", "1 packs")));
        clickGridItem(main, "Silver Pack");
        openPack(main);
        AppStart.click(main, "save_all");
        // goto_my_packs returns to the owned list so the second Silver Pack can be picked.
        AppStart.click(main, "goto_my_packs");
        clickGridItem(main, "Silver Pack");
        openPack(main);
        // Two packs of nine give 18, and neither cost any coins.
        assertEquals(18, owned(main.getAppManager().getCardService()));
        back(main);
        clickGridItem(main, "Scratch Card");
        // An owned scratch card opens the scratch screen, and by then all three entries have been
        // removed.
        assertTrue(top(main) instanceof ScratchesFragment);
        assertTrue(myPacks.getMyCasesList().isEmpty());
        assertEquals(5000, main.getCoins());
    }

    /** At 149 999 cards a pack still opens; at 150 000 the store and My items refuse with the limit message. */
    @Test
    public void cardLimit() {
        // The database is filled before the app starts, so the app begins with 149999 stored
        // cards.
        SQLiteDatabase db = new InventoryDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The recursive CTE counts i from 1 up to the first bound value and inserts one row per
        // step, each using the second value as card_id and the third as guid, with on_sale and
        // favorite set to 0.
        db.execSQL("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < ?) "
                + "INSERT INTO card (card_id, guid, on_sale, favorite) SELECT ?, ?, 0, 0 FROM n", new Object[]{149999, 200024, "g"});
        // The helper's connection is closed before the app opens its own.
        db.close();

        MainActivity main = AppStart.start();
        main.getAppManager().getMyPacksDao().insertCase("silver");
        AppStart.click(main, "menu_packs");
        AppStart.click(main, "Classic packs");
        buy(main, "Bronze Pack");
        // At 149999 cards the purchase still reaches the opening screen.
        assertTrue(top(main) instanceof PackOpen20Fragment);
        // One more card brings the total to exactly 150000, the limit named in the message.
        main.getAppManager().getCardService().addToInventory(200024);
        String limit = main.getString(R.string.card_limit_exceeded, 150000);
        back(main);
        buy(main, "Bronze Pack");
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        // Resetting the toast ensures the later assertion cannot pass on the message from the
        // store.
        ShadowToast.reset();
        // Two back presses leave the pack screens before My items is opened.
        main.onBackPressed();
        main.onBackPressed();
        AppStart.idle(20);
        AppStart.click(main, "menu_my_items");
        clickGridItem(main, "Silver Pack");
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        // The refused owned pack keeps its entry, and the balance is unchanged.
        assertEquals(1, main.getAppManager().getMyPacksDao().getMyCasesList().size());
        assertEquals(5000, main.getCoins());
    }

    /**
     * Taps the named store entry, confirms with the latest dialog's ok_button, then lets the UI
     * settle.
     */
    private static void buy(MainActivity main, String pack) {
        AppStart.click(main, pack);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        AppStart.idle(20);
    }

    private static void back(MainActivity main) {
        main.onBackPressed();
        AppStart.idle(20);
    }

    /** Taps the pack, lets the opening run, taps again to show the cards. */
    static void openPack(MainActivity main) {
        Fragment fragment = top(main);
        assertTrue(fragment instanceof PackOpen20Fragment);
        fragment.getView().performClick();
        run(15);
        fragment.getView().performClick();
        AppStart.idle(20);
        // sell_all exists only once the cards are shown, so finding it proves the reveal finished.
        assertTrue(AppStart.find(fragment.getView(), "sell_all") != null);
    }

    /** Cards and badges owned (a silver pack may hold a club badge in its last slot). */
    private static int owned(CardService cards) {
        return cards.getPlayersCount() + cards.getInventoryClubList().size();
    }

    /** Taps the llama until it explodes, then keeps the card. */
    private static void explodeLlama(MainActivity main) {
        run(3);
        // At most ten pendulum taps, each followed by 3 seconds, stopping as soon as save_button
        // appears.
        for (int i = 0; i < 10 && AppStart.find(main.getWindow().getDecorView(), "save_button") == null; i++) {
            AppStart.click(main, "pendulum");
            run(3);
        }
        AppStart.click(main, "save_button");
    }

    @SuppressWarnings("unchecked")
    private static List<Card> grid(MainActivity main) throws Exception {
        // One second lets the scratch screen build its grid before drawItems is read by
        // reflection.
        run(1);
        return (List<Card>) field(top(main), "drawItems");
    }

    /** Reveals the first cell, a cell of another card, then the last cell of the first card. */
    private static void revealPair(MainActivity main, List<Card> grid) throws Exception {
        // other starts at 1 and advances while the cell holds the same Card object (a reference
        // comparison), so it stops on the first different card; for example A, A, B gives 2.
        int other = 1;
        while (grid.get(other) == grid.get(0)) {
            other++;
        }
        scratch(main, 0);
        scratch(main, other);
        scratch(main, grid.lastIndexOf(grid.get(0)));
    }

    /** Answers the extra-reveal dialog with its positive button and returns its message. */
    private static String answer() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click, while the dialog is still open.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(3);
        return message;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields of the object's own class, not inherited ones;
        // setAccessible lifts private access so the value can be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Touches the centre of grid cell index (column + 3 * row) and lets the reveal run. */
    private static void scratch(MainActivity main, int index) throws Exception {
        ScratchingView view = top(main).getView().findViewById(R.id.draw);
        // The legacy graphics shadows do not paint the finger's erasing path, so the cover is
        // cleared here as a full scratch would leave it.
        ((Bitmap) field(view, "mBitmap")).eraseColor(Color.TRANSPARENT);
        // Column is index % 3 and row is index / 3, so index 5 is column 2, row 1; the touch lands
        // at the middle of that cell's box.
        float x = (view.getLeftBox(index % 3) + view.getRightBox(index % 3)) / 2f;
        float y = (view.getTopBox(index / 3) + view.getBottomBox(index / 3)) / 2f;
        // A down and an up at the same point act as one tap on that cell.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        run(3);
    }

    private static Fragment top(MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is treated as the screen being shown.
        return fragments.get(fragments.size() - 1);
    }

    private static void run(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // The main looper clock advances one second per step so timed posts fire in order,
            // followed by a final idle.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        AppStart.idle(5);
    }

    private static void clickGridItem(MainActivity main, String text) {
        View item = AppStart.find(main.getWindow().getDecorView(), text);
        // Walks up from the matched view to the GridView's direct child, because performItemClick
        // needs the item view and its position.
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        AppStart.idle(20);
    }

    static void scrollClick(MainActivity main, String text) {
        RecyclerView list = (RecyclerView) AppStart.find(main.getWindow().getDecorView(), "list");
        // RecyclerView binds only visible rows, so this scrolls one position at a time until the
        // text is found or every adapter position has been tried.
        for (int i = 0; AppStart.find(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppStart.idle(5);
        }
        AppStart.click(main, text);
    }
}
