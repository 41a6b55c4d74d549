/*
 * Drives the Offline and Others menus of MainActivity under Robolectric and checks what they show
 * and change. Each test starts the app through AppStart, seeds state directly through CardService,
 * StateService, MyPacksDao or the market API, and clicks views by key or text. It then compares
 * texts gathered from the window or the latest dialog with counts computed from the card, club and
 * nation DAOs. The helpers share the main field, so every test assigns it before calling screen,
 * card, back or redeem. Dialog steps read ShadowDialog's latest dialog right after the click that
 * opens it.
 */
package com.solvenix.dogefut20;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.MyCircleView;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.market.MarketEndPointDao;
import com.solvenix.dogefut20.mycases.MyPacksDao;
import com.solvenix.dogefut20.utils.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs of the Offline tab (collection, latest cards, settings) and the Others tab (records, codes, stats, Instagram). */
@RunWith(RobolectricTestRunner.class)
public class OfflineOthersJobsTest {

    /**
     * Current activity for the helpers; each test replaces it with a freshly started one.
     */
    private MainActivity main;

    /**
     * Every text shown in the window, in view-tree order; tests look for exact strings such as
     * "1/N" in it or read the entry after a label.
     */
    private List<String> screen() {
        return AppStart.texts(main.getWindow().getDecorView());
    }

    /**
     * Card at a fixed position of the DAO list, so repeated calls with one index must see the same
     * list order.
     */
    private Card card(int index) {
        return main.getAppManager().getCardDao().getList().get(index);
    }

    /**
     * Goes back one screen and idles so the previous screen is rebuilt before the next click or
     * assertion.
     */
    private void back() {
        main.onBackPressed();
        AppStart.idle(20);
    }

    /**
     * Opens the codes dialog from the Others tab on every call, so it works from whatever screen
     * the previous step left.
     */
    private void redeem(String code) {
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_codes");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_field)).setText(code);
        dialog.findViewById(R.id.ok_button).performClick();
        AppStart.idle(20);
    }

    @Test
    public void collectionBookAndBadgesCountOwnedItems() {
        main = AppStart.start();
        CardService cardService = main.getAppManager().getCardService();
        int all = main.getAppManager().getCardDao().getList().size();
        // Owning the same card twice still counts once in the book, so the expected label is "1/"
        // plus the card total, not "2/".
        cardService.addToInventory(card(0));
        cardService.addToInventory(card(0));
        Club club = main.getAppManager().getClubDao().getClubWithBadgesList().get(0);
        // Gives one badge so the badges page below shows "1/" plus the number of clubs with
        // badges.
        cardService.addToInventoryItemInner(club);

        AppStart.click(main, "menu_collection");
        AppStart.click(main, main.getString(R.string.all_cards));
        assertTrue(screen().contains("1/" + all));
        GridView grid = main.findViewById(R.id.gridview);
        assertEquals(all, grid.getAdapter().getCount());
        // After this toggle the grid holds one item fewer than the full list, which is the single
        // distinct card owned.
        AppStart.click(main, "all_cards");
        assertEquals(all - 1, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());

        back();
        AppStart.click(main, main.getString(R.string.badges));
        int badges = main.getAppManager().getClubDao().getClubWithBadgesList().size();
        assertTrue(screen().contains("1/" + badges));
    }

    @Test
    public void collectionCardBoughtFromTheBookCountsAndTopCardsAreRefused() throws Exception {
        // Signing in before start lets the started activity use this account for the market calls
        // below.
        AppStart.signIn("collector1", "Collector");
        main = AppStart.start();
        // Coins are read after adding 10000, so both purchases below are affordable and are
        // measured from this snapshot.
        main.getStateService().addCoins(10000);
        long coins = main.getStateService().getCoins();
        Card first = card(0);
        AppStart.click(main, "menu_collection");
        // The nation's name is used as a string resource key to get the label shown on the
        // collection screen.
        AppStart.click(main, new ActivityUtils(main).getStringResourceByName(
                main.getAppManager().getNationDao().findById(first.nationId).name));
        GridView grid = main.findViewById(R.id.gridview);
        // A card rated 90 to 99 may not be bought from the book; the dialog shows
        // cant_buy_good_cards instead of a price.
        int top = bookCell(grid, 90, 99);
        tapCheckPrice(grid, top);
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(main.getString(R.string.cant_buy_good_cards)));

        int pos = bookCell(grid, 0, 89);
        // A cell's first text is the overall and its second is the short name; together with the
        // nation they identify the card, and the loop keeps the last card that matches.
        List<String> cell = AppStart.texts(grid.getChildAt(pos));
        Card wanted = null;
        for (Card card : main.getAppManager().getCardDao().getList()) {
            if (card.nationId == first.nationId && String.valueOf(card.overall).equals(cell.get(0))
                    && card.getShortName(false).equals(cell.get(1))) {
                wanted = card;
            }
        }
        // Lists that card at 700 so the check-price step finds an offer; execute runs the call
        // before the test goes on.
        MarketEndPointDao.getApiServiceHandle(false, main).putOnSale("seller-f", wanted.id, 700, "guid-f").execute();
        tapCheckPrice(grid, pos);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        AppStart.idle(50);
        assertEquals(coins - 700, main.getStateService().getCoins());
        assertTrue(main.getAppManager().getCardService().getUniqueCardIds().contains(wanted.id));
        // The book label counts owned cards of this nation against the grid size, so one bought
        // card gives "1/" plus the cell count.
        assertTrue(screen().contains("1/" + grid.getAdapter().getCount()));

        List<Club> clubs = main.getAppManager().getClubDao().getClubWithBadgesList();
        // Every club with a badge is listed at 300, so whichever club sits in cell 0 has an offer.
        for (Club club : clubs) {
            MarketEndPointDao.getApiServiceHandle(false, main).putOnSale("seller-f", club.id, 300, "club-" + club.id).execute();
        }
        back();
        AppStart.click(main, main.getString(R.string.badges));
        tapCheckPrice(main.findViewById(R.id.gridview), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        AppStart.idle(50);
        // The total spent is the 700 card plus the 300 badge, which is 1000 below the snapshot.
        assertEquals(coins - 1000, main.getStateService().getCoins());
        assertTrue(screen().contains("1/" + clubs.size()));
    }

    /** The first cell of the book whose overall is in the range. */
    private static int bookCell(GridView grid, int min, int max) {
        // Only laid-out children are scanned, not every adapter item, so a matching card further
        // down the grid is not found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Reads the cell's first text as the overall; a cell that starts with a non-numeric
            // text would throw NumberFormatException.
            int overall = Integer.parseInt(AppStart.texts(grid.getChildAt(i)).get(0));
            if (overall >= min && overall <= max) {
                return i;
            }
        }
        throw new IllegalStateException("no cell from " + min + " to " + max);
    }

    /** Taps a book cell, then the check-price arc (lower right) of the card dialog. */
    private static void tapCheckPrice(GridView grid, int pos) {
        grid.performItemClick(grid.getChildAt(pos), pos, 0);
        AppStart.idle(20);
        MyCircleView circle = ShadowDialog.getLatestDialog().findViewById(R.id.oval_buttons);
        float w = circle.getWidth();
        // Draws once into a scratch bitmap of the view's size so the circle view has run its
        // drawing code before it handles touches.
        circle.draw(new Canvas(Bitmap.createBitmap((int) w, circle.getHeight(), Bitmap.Config.ARGB_8888)));
        // The tap point lies on a circle of radius r at 30 degrees below the right horizontal (cos
        // 0.866, sin 0.5). For a width of 120, r is 60 - 10 = 50, x is 60 + 43.3 = 103.3 and y is
        // half the height plus 25.
        float r = w / 2 - w / 12;
        float x = w / 2 + r * 0.866f;
        float y = circle.getHeight() / 2f + r * 0.5f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a single tap.
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(50);
    }

    @Test
    public void latestCardsListsTheNewestIdsFirst() {
        main = AppStart.start();
        AppStart.click(main, "menu_latest_cards");
        GridView grid = main.findViewById(R.id.items_grid);
        int count = 0;
        for (Card card : main.getAppManager().getCardDao().getList()) {
            // Only ids from 200000 to 500000 are expected on the latest-cards screen, and the grid
            // must hold exactly that many.
            if (card.id >= 200000 && card.id <= 500000) {
                count++;
            }
        }
        assertTrue(count > 1);
        assertEquals(count, grid.getAdapter().getCount());
        // The first item's id is larger than the second's, so the grid lists ids in descending
        // order.
        assertTrue(((Card) grid.getAdapter().getItem(0)).id > ((Card) grid.getAdapter().getItem(1)).id);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.card_color)).getDrawable());
    }

    @Test
    public void settingsFanPagePaysOnceAndResetWipesCardsPacksAndCoinsOnlyOnOk() {
        main = AppStart.start();
        StateService state = main.getStateService();
        CardService cardService = main.getAppManager().getCardService();
        MyPacksDao packs = main.getAppManager().getMyPacksDao();
        cardService.addToInventory(card(0));
        cardService.addToInventory(card(1));
        packs.insertCase(main.getAppManager().getCaseDao().getList().get(0).code);
        state.addCoins(1000);
        long coins = state.getCoins();

        AppStart.click(main, "menu_settings");
        // Two taps on the fan-page item pay 10000 once; the second tap adds nothing.
        AppStart.click(main, "setting_fb");
        AppStart.click(main, "setting_fb");
        assertEquals(coins + 10000, state.getCoins());
        coins = state.getCoins();
        AppStart.click(main, "setting_reset");
        // Cancel must leave both cards, the pack and the coins as they were.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        AppStart.idle(10);
        assertEquals(2, cardService.getPlayersCount());
        assertEquals(1, packs.getMyCasesList().size());
        assertEquals(coins, state.getCoins());

        AppStart.click(main, "setting_reset");
        // OK wipes inventory, packs and coins to zero and shows the game_was_reseted toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        AppStart.idle(10);
        assertEquals(0, cardService.getPlayersCount());
        assertEquals(0, packs.getMyCasesList().size());
        assertEquals(0, state.getCoins());
        // A "0" is expected somewhere in the window after the reset, alongside the zero coin total
        // asserted above.
        assertTrue(screen().contains("0"));
        assertEquals(main.getString(R.string.game_was_reseted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsCountOwnedCardsByNationAndOverall() {
        main = AppStart.start();
        Card owned = card(0);
        main.getAppManager().getCardService().addToInventory(owned);
        int sameOverall = 0;
        int sameNation = 0;
        for (Card card : main.getAppManager().getCardDao().getList()) {
            // Both counts include the owned card itself, so a record row reads "1/" plus the
            // number of cards sharing that value.
            if (card.overall == owned.overall) {
                sameOverall++;
            }
            if (card.nationId == owned.nationId) {
                sameNation++;
            }
        }
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_records");
        List<String> texts = screen();
        // The records screen shows each overall followed directly by its "owned/total" text, so
        // the count is read from the next entry.
        int at = texts.indexOf(String.valueOf(owned.overall));
        assertTrue(at >= 0);
        assertEquals("1/" + sameOverall, texts.get(at + 1));
        String nation = new ActivityUtils(main).getStringResourceByName(
                main.getAppManager().getNationDao().findById(owned.nationId).name);
        // The nation row follows the same pattern, with the nation label resolved through the
        // string resource named by the nation.
        assertEquals("1/" + sameNation, texts.get(texts.indexOf(nation) + 1));
    }

    @Test
    public void redeemCodeGivesCoinsOrPackOnceAndRefusesUnknownCodes() {
        main = AppStart.start();
        StateService state = main.getStateService();
        long coins = state.getCoins();
        int packs = main.getAppManager().getMyPacksDao().getMyCasesList().size();

        redeem("NOSUCHCODE");
        assertEquals(main.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        // This code adds 50000 coins; its upper-case form is then refused as already used and pays
        // nothing, so codes are matched regardless of case.
        redeem("20start");
        assertEquals(coins + 50000, state.getCoins());
        redeem("20START");
        assertEquals(main.getString(R.string.code_used_already), ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 50000, state.getCoins());

        redeem("PACK1");
        assertEquals(packs + 1, main.getAppManager().getMyPacksDao().getMyCasesList().size());
        // Redeeming the pack code a second time leaves the pack count at one more than at the
        // start.
        redeem("PACK1");
        assertEquals(packs + 1, main.getAppManager().getMyPacksDao().getMyCasesList().size());
    }

    @Test
    public void gameStatsShowOwnedCardsAndCoins() {
        main = AppStart.start();
        CardService cardService = main.getAppManager().getCardService();
        cardService.addToInventory(card(0));
        cardService.addToInventory(card(0));
        cardService.addToInventory(card(1));
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_stats");
        List<String> texts = screen();
        // The cards stat counts copies, so three additions show "3", while unique cards show "2/"
        // plus the DAO count.
        assertEquals("3", texts.get(texts.indexOf(main.getString(R.string.cards)) + 1));
        int all = main.getAppManager().getCardDao().getCount();
        assertEquals("2/" + all, texts.get(texts.indexOf(main.getString(R.string.unique_cards)) + 1));
    }

    @Test
    public void instagramOpensThePageFromOthersAndSettings() {
        main = AppStart.start();
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_instagram");
        // getNextStartedActivity removes the intent it returns, so the settings check below reads
        // only the intent that settings starts.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("instagram"));
        AppStart.click(main, "Offline");
        AppStart.click(main, "menu_settings");
        AppStart.click(main, "setting_inst");
        // The settings item must open the same address as the Others item, and neither may finish
        // the activity.
        assertEquals(intent.getDataString(), Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
    }
}
