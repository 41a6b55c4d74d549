/*
 * Drives the club and market screens end to end from the MainActivity that AppStart opens. Cards
 * and badges go into the inventory directly through CardService; the test then clicks through
 * menus, grids, the card dialog's circle menu and confirmation dialogs, and checks coins,
 * inventory and listings. The market tests sign in a player with a distinct name and also call the
 * market through MyApi as other players, so a listing that one player makes can be bought or
 * priced by another. The helpers at the end find views by resource entry name or text. After each
 * action they run the main looper, so posted work finishes before anything is asserted.
 */
package com.solvenix.dogefut20;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solvenix.dogefut20.adapter.CardAdapter;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.MyCircleDialogFragment;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.PositionChangeCard;
import com.solvenix.dogefut20.market.MarketBadgesFragment;
import com.solvenix.dogefut20.market.MySaleClubFragment;
import com.solvenix.market.myApi.MyApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The club (My cards, My items) and market jobs, driven from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class CardsMarketJobsTest {

    /**
     * A MyApi client with default settings lets the test act as other players on the market that
     * the app uses.
     */
    private final MyApi api = new MyApi.Builder().build();

    @Test
    public void browseMyClubWithFilters() {
        MainActivity main = AppStart.start();
        // Three cards of different positions are added, then the third is added again: four
        // inventory entries, one of them a duplicate.
        main.getAppManager().getCardService().addToInventory(addCards(main, 3).get(2));
        AppStart.click(main, "menu_my_cards");
        GridView grid = (GridView) AppStart.find(root(main), "gridview");
        assertEquals(4, grid.getAdapter().getCount());
        // The duplicate filter leaves a single entry, the card held twice.
        AppStart.click(main, "duplicate_filter");
        assertEquals(1, grid.getAdapter().getCount());
        // A second click turns the duplicate filter off before the position filter is tried.
        AppStart.click(main, "duplicate_filter");
        AppStart.click(main, "allcards_position_layout");
        GridView filter = (GridView) AppStart.find(root(main), "grid_view_filter");
        // The first filter cell picks GK, and only one of the four entries is a goalkeeper, so the
        // grid shows one card.
        filter.performItemClick(null, 0, 0);
        AppStart.idle(20);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("GK", ((TextView) AppStart.find(root(main), "allcards_position_text_view")).getText());
        // Tapping the position layout again clears the filter, and all four entries come back.
        AppStart.click(main, "allcards_position_layout");
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void quickSellOneAndManyButNotAFavourite() throws Exception {
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        List<Card> cards = addCards(main, 3);
        // Coins are read first, so each sale can be checked as an exact gain of the card's price.
        long coins = main.getStateService().getCoins();
        AppStart.click(main, "menu_my_cards");
        View dialog = openCard(main, 0);
        // Arc 4 asks to quick-sell the card, and the sale waits for the confirmation's OK button.
        arc(dialog, 4);
        ok(lastDialog(), "ok_button");
        // Coins rise by the card's CardService price, and the inventory drops from three cards to
        // two.
        assertEquals(coins + cs.getCardPrice(cards.get(0)), main.getStateService().getCoins());
        assertEquals(2, cs.getInventoryList().size());
        // a favourite is refused alone and left out of a multi-sell
        arc(openCard(main, 0), 0);
        // The favourite is refused with a toast, not a confirmation, and the card dialog stays
        // open.
        arc(circleDialog(main), 4);
        assertEquals(main.getString(R.string.cant_sell_card_favorite), ShadowToast.getTextOfLatestToast());
        // Arc 2 closes the card dialog, so the grid underneath can be used.
        arc(circleDialog(main), 2);
        GridView grid = (GridView) AppStart.find(root(main), "gridview");
        // A long click on a cell enters multi-select mode; click needs select_all and
        // sell_selected to be visible.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        AppStart.click(main, "select_all");
        AppStart.click(main, "sell_selected");
        ok(lastDialog(), "ok_button");
        AppStart.idle(50);
        assertEquals(1, cs.getInventoryList().size());
        // After the first sale, cards 1 and 2 remain and card 1 sits at grid position 0, so card 1
        // is the favourite that survives the multi-sell.
        assertEquals(cards.get(1).id, cs.getInventoryList().get(0).card.id);
        // The total gain is the price of card 0 from the single sale plus the price of card 2 from
        // the multi-sell.
        assertEquals(coins + cs.getCardPrice(cards.get(0)) + cs.getCardPrice(cards.get(2)), main.getStateService().getCoins());
    }

    @Test
    public void favouriteIsStored() throws Exception {
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        addCards(main, 2);
        AppStart.click(main, "menu_my_cards");
        // Arc 0 on the second card marks it as favourite.
        arc(openCard(main, 1), 0);
        // After the purge, the flags below are read from a fresh inventory list, not from the
        // objects the dialog changed.
        cs.purgeCardsFromMem();
        assertFalse(cs.getInventoryList().get(0).favorite);
        assertTrue(cs.getInventoryList().get(1).favorite);
    }

    @Test
    public void guessTheName() throws Exception {
        MainActivity main = AppStart.start();
        List<Card> cards = addCards(main, 2);
        // The letters must spell this short name; a name that reads the same both ways would make
        // the reversed guess below correct.
        String name = cards.get(0).getShortName(true);
        AppStart.click(main, "menu_my_cards");
        View dialog = openCard(main, 0);
        // The pencil opens the guess: letter tiles go into name_container, and each tapped letter
        // moves into name_container2.
        AppStart.find(dialog, "pencil").performClick();
        ViewGroup letters = (ViewGroup) AppStart.find(dialog, "name_container");
        tapLetters(letters, new StringBuilder(name).reverse().toString());
        assertEquals(main.getString(R.string.not_this_time), ShadowToast.getTextOfLatestToast());
        // A wrong guess must not record the true name for the player.
        assertFalse(main.getAppManager().getCardService().hasTrueName(cards.get(0).playerId));
        ViewGroup slots = (ViewGroup) AppStart.find(dialog, "name_container2");
        // Each placed letter is tapped to take it back before the right spelling is entered.
        for (int i = 0; i < slots.getChildCount(); i++) {
            slots.getChildAt(i).performClick();
        }
        tapLetters(letters, name);
        // A correct guess uses up every tile and every slot, and the card's name view becomes
        // visible.
        assertEquals(0, letters.getChildCount());
        assertEquals(0, slots.getChildCount());
        assertEquals(View.VISIBLE, AppStart.find(dialog, "card").findViewById(R.id.name).getVisibility());
        // remembered for that player after leaving My cards, still asked for another player
        arc(dialog, 2);
        main.onBackPressed();
        AppStart.idle(20);
        AppStart.click(main, "menu_my_cards");
        // The pencil is gone for the guessed player, so find returns null.
        assertNull(AppStart.find(openCard(main, 0), "pencil"));
        arc(circleDialog(main), 2);
        // The second card's player was never guessed, so its pencil is still there.
        assertNotNull(AppStart.find(openCard(main, 1), "pencil"));
    }

    /** Bought Position Change Packs give a position-change item, which moves a card of its from-position. */
    @Test
    public void changePositionKeepsTheCard() throws Exception {
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        // CardService's private random is replaced with a seeded one, so the contents of the
        // opened packs repeat from run to run.
        Field random = CardService.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(cs, new Random(1));
        // The added coins pay for buying the pack.
        main.addCoins(55000);
        AppStart.click(main, "menu_packs");
        PacksJobsTest.scrollClick(main, "Position packs");
        PacksJobsTest.scrollClick(main, "Position Change Pack");
        AppStart.click(main, "ok_button");
        PacksJobsTest.openPack(main);
        // Packs are saved and opened until a position-change item is in the inventory; with the
        // fixed seed this takes the same number of packs every run.
        while (cs.getInventoryCardPosList().isEmpty()) {
            AppStart.click(main, "save_all");
            AppStart.click(main, "goto_next_pack");
            PacksJobsTest.openPack(main);
        }
        PositionChangeCard pc = cs.getInventoryCardPosList().get(0).positionChangeCard;
        Card card = null;
        for (Card c : main.getAppManager().getCardDao().getList()) {
            // The loop keeps the first tradable card whose position equals the item's
            // from-position.
            card = card == null && c.isTradable() && c.position.equals(pc.positionFrom) ? c : card;
        }
        // addToInventory returns the new entry's inventory id, which is then used to find the
        // entry in the grid.
        int id = cs.addToInventory(card);
        // Three back presses leave the pack screens for the main menu.
        for (int i = 0; i < 3; i++) {
            main.onBackPressed();
            AppStart.idle(20);
        }
        AppStart.click(main, "menu_my_cards");
        GridView grid = (GridView) AppStart.find(root(main), "gridview");
        int position = 0;
        // Grid positions are scanned until the entry with this inventory id is reached.
        while (((InventoryCard) grid.getAdapter().getItem(position)).inventoryId != id) {
            position++;
        }
        View dialog = openCard(main, position);
        arc(dialog, 0);
        // Arc 0 marks the card as favourite; arc 1 opens the items grid, whose first cell applies
        // the position change.
        arc(dialog, 1);
        ((GridView) AppStart.find(root(main), "items_grid")).performItemClick(null, 0, 0);
        AppStart.idle(20);
        cs.purgeCardsFromMem();
        InventoryCard changed = null;
        for (InventoryCard c : cs.getInventoryList()) {
            changed = c.inventoryId == id ? c : changed;
        }
        // The same inventory entry survives the change: it is still favourite, now has the new
        // position, the item is used up, and the new position shows on screen.
        assertTrue(changed.favorite);
        assertEquals(pc.positionTo, changed.changedPosition);
        assertTrue(cs.getInventoryCardPosList().isEmpty());
        assertTrue(AppStart.texts(root(main)).contains(pc.positionTo));
    }

    @Test
    public void listACardOnTheMarket() throws Exception {
        AppStart.signIn("listing1", "listing1");
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        Card card = addCards(main, 1).get(0);
        AppStart.click(main, "menu_my_cards");
        View dialog = openCard(main, 0);
        arc(dialog, 3);
        // The price dialog is kept, so it can be used again after the refused price.
        View price = lastDialog();
        // One coin below the card's price is refused with a message dialog closed by its OK
        // button, and the card stays off sale.
        priceOk(price, cs.getCardPrice(card) - 1);
        ok(lastDialog(), "OK");
        assertFalse(cs.getInventoryList().get(0).onSale);
        // Exactly the card's price is accepted, so the card's own price is the lowest listing
        // allowed.
        priceOk(price, cs.getCardPrice(card));
        assertTrue(cs.getInventoryList().get(0).onSale);
        // Another player sees this listing as the best price for the card.
        assertEquals(cs.getCardPrice(card), (int) api.getBestPrice("other", card.id).execute().getResult());
        // a card on sale cannot be quick-sold
        arc(dialog, 4);
        assertEquals(main.getString(R.string.cant_sell_card_market), ShadowToast.getTextOfLatestToast());
        assertEquals(1, cs.getInventoryList().size());
    }

    @Test
    public void checkPriceAndBuyTheCheapest() throws Exception {
        AppStart.signIn("buyer1", "buyer1");
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        long coins = main.getStateService().getCoins();
        AppStart.click(main, "menu_market");
        GridView grid = (GridView) AppStart.find(root(main), "gridview");
        CardAdapter cards = (CardAdapter) grid.getAdapter();
        // Card 0 is listed at one coin more than the buyer holds; with 10,000 coins that is
        // 10,001.
        api.putOnSale("seller2", cards.getItem(0).id, (int) coins + 1, "m0").execute();
        // Card 1 gets two listings, so the check must offer the cheaper one, 4000.
        api.putOnSale("seller2", cards.getItem(1).id, 4000, "m1").execute();
        api.putOnSale("seller3", cards.getItem(1).id, 4500, "m2").execute();
        grid.performItemClick(null, 0, 0);
        AppStart.idle(20);
        arc(circleDialog(main), 5);
        // The confirmation is kept, so the test can check that it closes after the refusal.
        Dialog tooDear = ShadowDialog.getLatestDialog();
        ok(lastDialog(), "ok_button");
        // A purchase the player cannot pay for shows a toast, closes the confirmation and adds
        // nothing to the inventory.
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertFalse(tooDear.isShowing());
        assertTrue(cs.getInventoryList().isEmpty());
        arc(circleDialog(main), 2);
        grid.performItemClick(null, 1, 0);
        AppStart.idle(20);
        arc(circleDialog(main), 5);
        View check = lastDialog();
        // The check shows the cheapest listing in the formatCurrency form, "4,000 Coins", inside
        // the buy_for text.
        assertTrue(AppStart.texts(check).contains(main.getString(R.string.buy_for, "4,000 Coins")));
        ok(check, "ok_button");
        assertEquals(coins - 4000, main.getStateService().getCoins());
        assertEquals(cards.getItem(1).id, cs.getInventoryList().get(0).card.id);
        // After the 4000 listing is bought, the 4500 listing becomes the best price.
        assertEquals(4500, (int) api.getBestPrice("other", cards.getItem(1).id).execute().getResult());
    }

    @Test
    public void browseTheMarketTabs() {
        MainActivity main = AppStart.start();
        AppStart.click(main, "menu_market");
        int tradable = 0;
        // The market grid must list every tradable card in the CardDao.
        for (Card card : main.getAppManager().getCardDao().getList()) {
            tradable += card.isTradable() ? 1 : 0;
        }
        assertEquals(tradable, ((GridView) AppStart.find(root(main), "gridview")).getCount());
        AppStart.click(main, "Badges");
        // The Badges tab's own fragment view is searched, so its grid is found rather than the
        // cards grid.
        View badges = fragment(main, MarketBadgesFragment.class).getView();
        assertEquals(main.getAppManager().getClubDao().getClubWithBadgesList().size(),
                ((GridView) AppStart.find(badges, "gridview")).getCount());
    }

    @Test
    public void finalizeACardSoldToAnotherPlayer() throws Exception {
        AppStart.signIn("seller5", "seller5");
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        // not the card the listing test leaves on the market (the stand-in outlives a test)
        Card card = addCards(main, 2).get(1);
        long coins = main.getStateService().getCoins();
        AppStart.click(main, "menu_my_cards");
        // The grid keeps the order of addition, so position 1 is the second card added.
        View dialog = openCard(main, 1);
        arc(dialog, 3);
        // The card is listed at 20000, then arc 2 closes the dialog.
        priceOk(lastDialog(), 20000);
        arc(dialog, 2);
        // Another player buys the listing at its price; buyItem gives 0 for this purchase.
        assertEquals(0, (int) api.buyItem("buyer6", 20000, card.id).execute().getResult());
        main.onBackPressed();
        AppStart.click(main, "menu_my_transfers");
        AppStart.idle(50);
        ((GridView) AppStart.find(root(main), "gridview")).performItemClick(null, 0, 0);
        AppStart.idle(20);
        // Arc 4 on the sold entry closes the sale: coins rise by 20000 and the inventory drops
        // from two cards to one.
        arc(circleDialog(main), 4);
        AppStart.idle(50);
        assertEquals(coins + 20000, main.getStateService().getCoins());
        assertEquals(1, cs.getInventoryList().size());
        // The guid of the card still held goes to finalizeSale directly, which must give 1.
        assertEquals(1, (int) api.finalizeSale("seller5", cs.getInventoryList().get(0).guid).execute().getResult());
    }

    /** A recreation with the card dialog open (a rotation) brings back the main menu. */
    @Test
    public void cardDialogOpenWhenRecreated() {
        ActivityController<MainActivity> controller = AppStart.startController();
        MainActivity main = controller.get();
        // The badge of the second club with badges goes in as an item, so the My items Badges grid
        // has one entry.
        main.getAppManager().getCardService().addToInventoryItemInner(main.getAppManager().getClubDao().getClubWithBadgesList().get(1));
        AppStart.click(main, "menu_my_items");
        AppStart.click(main, "Badges");
        ((GridView) AppStart.find(root(main), "gridview")).performItemClick(null, 0, 0);
        AppStart.idle(20);
        assertNotNull(circleDialog(main));
        // recreate replaces the activity while the dialog is open; from here on controller.get()
        // is the new instance, and main is the old one.
        controller.recreate();
        AppStart.idle(20);
        assertTrue(AppStart.texts(root(controller.get())).contains("My items"));
    }

    @Test
    public void badgeListedSoldAndFinalized() throws Exception {
        AppStart.signIn("seller7", "seller7");
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        // The same second club as in the recreation test, added as an inventory item.
        Club club = main.getAppManager().getClubDao().getClubWithBadgesList().get(1);
        cs.addToInventoryItemInner(club);
        long coins = main.getStateService().getCoins();
        AppStart.click(main, "menu_my_items");
        AppStart.click(main, "Badges");
        ((GridView) AppStart.find(root(main), "gridview")).performItemClick(null, 0, 0);
        AppStart.idle(20);
        View dialog = circleDialog(main);
        arc(dialog, 3);
        priceOk(lastDialog(), 30000);
        arc(dialog, 2);
        // Listing the badge marks its inventory entry as on sale.
        assertTrue(cs.getInventoryClubList().get(0).onSale);
        assertEquals(0, (int) api.buyItem("buyer8", 30000, club.id).execute().getResult());
        main.onBackPressed();
        AppStart.click(main, "menu_my_transfers");
        AppStart.idle(50);
        AppStart.click(main, "Badges");
        // The grid is looked up inside MySaleClubFragment's view, because a search from the window
        // root would stop at the first visible gridview.
        View sales = fragment(main, MySaleClubFragment.class).getView();
        ((GridView) AppStart.find(sales, "gridview")).performItemClick(null, 0, 0);
        AppStart.idle(20);
        arc(circleDialog(main), 4);
        AppStart.idle(50);
        assertEquals(coins + 30000, main.getStateService().getCoins());
        // Closing the sale credits 30000 and removes the badge from the inventory.
        assertTrue(cs.getInventoryClubList().isEmpty());
    }

    /** Adds tradable cards of different positions, in the grid's default order. */
    private static List<Card> addCards(MainActivity main, int n) {
        List<Card> out = new ArrayList<>();
        List<String> positions = new ArrayList<>();
        for (Card card : main.getAppManager().getCardDao().getList()) {
            // At most n cards are taken, each from a position not yet used, in CardDao list order.
            if (card.isTradable() && !positions.contains(card.position) && out.size() < n) {
                out.add(card);
                positions.add(card.position);
                main.getAppManager().getCardService().addToInventory(card);
            }
        }
        return out;
    }

    private static void tapLetters(ViewGroup letters, String word) {
        // For each character, the first visible tile with exactly that text is tapped; matching is
        // case-sensitive, and a character with no tile is skipped.
        for (char ch : word.toCharArray()) {
            for (int i = 0; i < letters.getChildCount(); i++) {
                TextView letter = (TextView) letters.getChildAt(i);
                if (letter.getVisibility() == View.VISIBLE && letter.getText().toString().equals(String.valueOf(ch))) {
                    letter.performClick();
                    break;
                }
            }
        }
        AppStart.idle(5);
    }

    /** Dials the price into the eight digit pickers, units first, and presses OK. */
    private static void priceOk(View dialog, int price) {
        // Picker i gets digit i counted from the units. For 20000, pickers 1 to 8 get
        // 0,0,0,0,2,0,0,0; digits above the eighth are dropped.
        for (int i = 1; i <= 8; i++, price /= 10) {
            ((NumberPicker) AppStart.find(dialog, "numberPicker" + i)).setValue(price % 10);
        }
        ok(dialog, "ok_button");
    }

    private static void ok(View dialog, String key) {
        // The key can be a view's id name or its text, as AppStart.find matches either.
        AppStart.find(dialog, key).performClick();
        AppStart.idle(50);
    }

    private static View openCard(MainActivity main, int position) {
        GridView grid = (GridView) AppStart.find(root(main), "gridview");
        grid.performItemClick(null, position, 0);
        AppStart.idle(20);
        return circleDialog(main);
    }

    private static View root(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    private static View lastDialog() {
        // This is the most recent dialog, whether or not it is still showing.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The window of the card dialog, wherever in the fragment tree it was shown. */
    private static View circleDialog(MainActivity main) {
        return ((DialogFragment) fragment(main, MyCircleDialogFragment.class)).getDialog().getWindow().getDecorView();
    }

    private static Fragment fragment(MainActivity main, Class<?> type) {
        return fragment(main.getSupportFragmentManager(), type);
    }

    private static Fragment fragment(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            // The search is depth first: a fragment of the type is returned at once, otherwise the
            // child manager of an added fragment is searched; null when nothing matches.
            Fragment found = type.isInstance(f) ? f : f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the app's own listener of one arc of the card dialog's circle menu. */
    private static void arc(View dialog, int n) throws Exception {
        View circle = AppStart.find(dialog, "oval_buttons");
        // The circle view keeps one listener per arc in a private onClickListeners array, read
        // here by reflection.
        Field listeners = circle.getClass().getDeclaredField("onClickListeners");
        listeners.setAccessible(true);
        ((View.OnClickListener[]) listeners.get(circle))[n].onClick(circle);
        AppStart.idle(20);
    }
}
