package com.solvenix.dogefut20;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.cards.PackOpen20Fragment;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.mycases.MyPack;
import com.solvenix.dogefut20.mycases.MyPacksDao;
import com.solvenix.dogefut20.scratches.ScratchesFragment;
import com.solvenix.dogefut20.scratches.ScratchingView;
import com.solvenix.dogefut20.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PacksJobsTest {

    /** J09: Packs → Classic packs → Silver Pack → buy; open two packs, the third is refused for coins. */
    @Test
    public void buyAndOpenStorePack() {
        MainActivity main = AppStart.start();
        CardService cards = main.getAppManager().getCardService();
        assertEquals(5000, main.getCoins());
        AppStart.click(main, "menu_packs");
        AppStart.click(main, "Classic packs");
        AppStart.click(main, "Silver Pack");
        clickInDialog("ok_button");
        openPack(main);
        assertEquals(2500, main.getCoins());
        assertEquals(9, owned(cards));
        AppStart.click(main, "save_all");
        AppStart.click(main, "goto_next_pack");
        openPack(main);
        assertEquals(0, main.getCoins());
        assertEquals(18, owned(cards));
        assertEquals(2, main.getStateService().getOpenedPackCount());

        main.onBackPressed();
        AppStart.idle(20);
        AppStart.click(main, "Silver Pack");
        clickInDialog("ok_button");
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.getCoins());
        assertEquals(18, owned(cards));
        assertTrue(AppStart.texts(main.getWindow().getDecorView()).contains("Bronze Pack"));
    }

    /** J10: Scratch cards → Scratch Card: a pair buys a fourth reveal and wins; with no coins left the pair gets the guaranteed item. */
    @Test
    public void scratchCard() throws Exception {
        MainActivity main = AppStart.start();
        CardService cards = main.getAppManager().getCardService();
        main.addCoins(1000);
        AppStart.click(main, "menu_packs");
        AppStart.click(main, "Scratch cards");
        AppStart.click(main, "Scratch Card");
        clickInDialog("ok_button");
        assertEquals(3000, main.getCoins());
        Fragment scratch = top(main);
        List<Card> grid = draw(scratch);
        int a = 0;
        int b = grid.indexOf(other(grid, grid.get(a)));
        int fee = cards.getCardPrice(grid.get(a)) / 8;
        main.addCoins(fee);
        scratch(scratch, a);
        scratch(scratch, b);
        scratch(scratch, grid.subList(a + 1, 9).indexOf(grid.get(a)) + a + 1);
        Dialog chance = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(chance.getWindow().getDecorView()).contains(main.getString(R.string.would_you_like_additional_chance, ActivityUtils.formatCurrency(fee))));
        ((AlertDialog) chance).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.idle(5);
        assertEquals(3000, main.getCoins());
        scratch(scratch, grid.lastIndexOf(grid.get(a)));
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.you_win)));
        assertEquals(grid.get(a).id, cards.getInventoryList().get(0).card.id);
        clickInDialog("buttonContinue");
        assertEquals(1, main.getStateService().getOpenedScratchCount());

        // The second card leaves no coins for the extra reveal: the guaranteed item is given.
        AppStart.click(main, "Scratch Card");
        clickInDialog("ok_button");
        assertEquals(0, main.getCoins());
        scratch = top(main);
        grid = draw(scratch);
        Card guaranteed = (Card) field(field(scratch, "scratchGame"), "guarenteeItem");
        scratch(scratch, 0);
        scratch(scratch, grid.indexOf(other(grid, grid.get(0))));
        scratch(scratch, grid.lastIndexOf(grid.get(0)));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(refused.getWindow().getDecorView()).contains(main.getString(R.string.not_enough_coins_need, ActivityUtils.formatCurrency(cards.getCardPrice(grid.get(0)) / 8))));
        ((AlertDialog) refused).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(3);
        assertEquals(0, main.getCoins());
        assertEquals(2, cards.getPlayersCount());
        assertTrue(cards.getUniqueCardIds().contains(guaranteed.id));
        assertEquals(2, main.getStateService().getOpenedScratchCount());
    }

    /** J11: Llamas → Llama 1: tap the llama until it explodes into a card, keep it, next llama; then too few coins. */
    @Test
    public void llama() {
        MainActivity main = AppStart.start();
        CardService cards = main.getAppManager().getCardService();
        main.addCoins(3000);
        AppStart.click(main, "menu_packs");
        scrollClick(main, "Llamas");
        AppStart.click(main, "Llama 1");
        clickInDialog("ok_button");
        explodeLlama(main);
        assertEquals(4000, main.getCoins());
        AppStart.click(main, "save_button");
        AppStart.click(main, "goto_next_pack");
        explodeLlama(main);
        AppStart.click(main, "save_button");
        assertEquals(0, main.getCoins());
        assertEquals(2, cards.getPlayersCount());
        assertEquals(2, main.getStateService().getOpenedLlamaCount());
        AppStart.click(main, "goto_next_pack");
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(2, cards.getPlayersCount());
    }

    /** J12: Player picks → Player Pick 75-82, twice: one card of five within 75-82; a second tap adds nothing. */
    @Test
    public void playerPick() {
        MainActivity main = AppStart.start();
        CardService cards = main.getAppManager().getCardService();
        main.addCoins(11000);
        AppStart.click(main, "menu_packs");
        scrollClick(main, "Player picks");
        for (int n = 1; n <= 2; n++) {
            AppStart.click(main, "Player Pick 75-82");
            clickInDialog("ok_button");
            run(3);
            AppStart.click(main, "draft_player_option3");
            assertEquals(main.getString(R.string.you_have_new_card_pick), ShadowToast.getTextOfLatestToast());
            top(main).getView().findViewById(R.id.draft_player_option1).performClick();
            assertEquals(n, cards.getPlayersCount());
            main.onBackPressed();
            AppStart.idle(20);
        }
        assertEquals(0, main.getCoins());
        for (InventoryCard card : cards.getInventoryList()) {
            assertTrue(card.card.overall >= 75 && card.card.overall <= 82);
        }
    }

    /** J14: My items → Packs: open two owned Silver Packs and an owned scratch card; no coins are taken, the entries go. */
    @Test
    public void openOwnedPack() {
        MainActivity main = AppStart.start();
        CardService cards = main.getAppManager().getCardService();
        MyPacksDao myPacks = main.getAppManager().getMyPacksDao();
        myPacks.insertCase("silver");
        myPacks.insertCase("silver");
        myPacks.insertCase("scratch");
        AppStart.click(main, "menu_my_items");
        assertTrue(AppStart.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("Silver Pack", "2 packs", "Scratch Card", "1 packs")));
        clickGridItem(main, "Silver Pack");
        openPack(main);
        AppStart.click(main, "save_all");
        AppStart.click(main, "goto_my_packs");
        clickGridItem(main, "Silver Pack");
        openPack(main);
        assertEquals(18, owned(cards));
        main.onBackPressed();
        AppStart.idle(20);
        assertEquals(Collections.singletonList("scratch"), codes(myPacks));
        clickGridItem(main, "Scratch Card");
        assertTrue(top(main) instanceof ScratchesFragment);
        assertTrue(myPacks.getMyCasesList().isEmpty());
        assertEquals(5000, main.getCoins());
    }

    private static void explodeLlama(MainActivity main) {
        run(3);
        for (int i = 0; i < 10 && AppStart.find(main.getWindow().getDecorView(), "save_button") == null; i++) {
            AppStart.click(main, "pendulum");
            run(3);
        }
    }

    private static List<String> codes(MyPacksDao myPacks) {
        List<String> codes = new ArrayList<>();
        for (MyPack myPack : myPacks.getMyCasesList()) {
            codes.add(myPack.caseCode);
        }
        return codes;
    }

    @SuppressWarnings("unchecked")
    private static List<Card> draw(Fragment scratch) throws Exception {
        run(1);
        return (List<Card>) field(scratch, "drawItems");
    }

    private static Card other(List<Card> grid, Card card) {
        for (Card c : grid) {
            if (!c.equals(card)) {
                return c;
            }
        }
        throw new AssertionError();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Touches the centre of grid cell index (column + 3 * row) and lets the reveal run. */
    private static void scratch(Fragment scratch, int index) throws Exception {
        ScratchingView view = scratch.getView().findViewById(R.id.draw);
        // The legacy graphics shadows do not paint the finger's erasing path, so the cover
        // is cleared here as a full scratch would leave it.
        ((Bitmap) field(view, "mBitmap")).eraseColor(Color.TRANSPARENT);
        float x = (view.getLeftBox(index % 3) + view.getRightBox(index % 3)) / 2f;
        float y = (view.getTopBox(index / 3) + view.getBottomBox(index / 3)) / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        run(3);
    }

    private static Fragment top(MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static void run(int seconds) {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        AppStart.idle(5);
    }

    private static void clickGridItem(MainActivity main, String text) {
        View item = AppStart.find(main.getWindow().getDecorView(), text);
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, position);
        AppStart.idle(20);
    }

    private static void scrollClick(MainActivity main, String text) {
        RecyclerView list = (RecyclerView) AppStart.find(main.getWindow().getDecorView(), "list");
        for (int i = 0; AppStart.find(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppStart.idle(5);
        }
        AppStart.click(main, text);
    }

    /** Taps the pack, lets the opening run, taps again to show the cards. */
    private static void openPack(MainActivity main) {
        Fragment fragment = top(main);
        assertTrue(fragment instanceof PackOpen20Fragment);
        fragment.getView().performClick();
        run(15);
        fragment.getView().performClick();
        AppStart.idle(20);
        assertTrue(AppStart.find(fragment.getView(), "sell_all") != null);
    }

    /** Cards and badges owned (a silver pack may hold a club badge in its last slot). */
    private static int owned(CardService cards) {
        return cards.getPlayersCount() + cards.getInventoryClubList().size();
    }

    private static void clickInDialog(String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppStart.find(dialog.getWindow().getDecorView(), key).performClick();
        AppStart.idle(20);
    }
}
