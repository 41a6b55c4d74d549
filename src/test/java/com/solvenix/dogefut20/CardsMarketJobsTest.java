package com.solvenix.dogefut20;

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
import com.solvenix.dogefut20.gamemodel.ChangePositionCardDao;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.PositionChangeCard;
import com.solvenix.dogefut20.market.MarketBadgesFragment;
import com.solvenix.dogefut20.market.MySaleClubFragment;
import com.solvenix.market.myApi.MyApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The club (My cards, My items) and market jobs, driven from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class CardsMarketJobsTest {

    private final MyApi api = new MyApi.Builder().build();

    @Test
    public void browseMyClubWithPositionFilter() {
        MainActivity main = AppStart.start();
        addCards(main, 3);
        AppStart.click(main, "menu_my_cards");
        GridView grid = (GridView) AppStart.find(main.getWindow().getDecorView(), "gridview");
        assertEquals(3, grid.getAdapter().getCount());
        AppStart.click(main, "allcards_position_layout");
        GridView filter = (GridView) AppStart.find(main.getWindow().getDecorView(), "grid_view_filter");
        filter.performItemClick(null, 0, 0);
        AppStart.idle(20);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("GK", ((TextView) AppStart.find(main.getWindow().getDecorView(), "allcards_position_text_view")).getText());
        AppStart.click(main, "allcards_position_layout");
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void quickSellOneAndManyButNotAFavourite() throws Exception {
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        List<Card> cards = addCards(main, 3);
        long coins = main.getStateService().getCoins();
        AppStart.click(main, "menu_my_cards");
        View dialog = openCard(main, 0);
        arc(dialog, 4);
        ok(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ok_button");
        assertEquals(coins + cs.getCardPrice(cards.get(0)), main.getStateService().getCoins());
        assertEquals(2, cs.getInventoryList().size());
        // a favourite is refused alone and left out of a multi-sell
        arc(openCard(main, 0), 0);
        arc(circleDialog(main.getSupportFragmentManager()), 4);
        assertEquals(main.getString(R.string.cant_sell_card_favorite), ShadowToast.getTextOfLatestToast());
        arc(circleDialog(main.getSupportFragmentManager()), 2);
        GridView grid = (GridView) AppStart.find(main.getWindow().getDecorView(), "gridview");
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        AppStart.click(main, "select_all");
        AppStart.click(main, "sell_selected");
        ok(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ok_button");
        AppStart.idle(50);
        assertEquals(1, cs.getInventoryList().size());
        assertEquals(cards.get(1).id, cs.getInventoryList().get(0).card.id);
        assertEquals(coins + cs.getCardPrice(cards.get(0)) + cs.getCardPrice(cards.get(2)), main.getStateService().getCoins());
    }

    @Test
    public void favouriteIsStoredAndCleared() throws Exception {
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        addCards(main, 2);
        AppStart.click(main, "menu_my_cards");
        View dialog = openCard(main, 1);
        arc(dialog, 0);
        cs.purgeCardsFromMem();
        assertFalse(cs.getInventoryList().get(0).favorite);
        assertTrue(cs.getInventoryList().get(1).favorite);
        arc(dialog, 0);
        cs.purgeCardsFromMem();
        assertFalse(cs.getInventoryList().get(1).favorite);
    }

    @Test
    public void guessTheName() {
        MainActivity main = AppStart.start();
        String name = addCards(main, 1).get(0).getShortName(true);
        AppStart.click(main, "menu_my_cards");
        View dialog = openCard(main, 0);
        AppStart.find(dialog, "pencil").performClick();
        ViewGroup letters = (ViewGroup) AppStart.find(dialog, "name_container");
        String wrong = new StringBuilder(name).reverse().toString();
        if (wrong.equals(name)) {
            wrong = name.substring(1) + name.charAt(0);
        }
        tapLetters(letters, wrong);
        assertEquals(main.getString(R.string.not_this_time), ShadowToast.getTextOfLatestToast());
        ViewGroup slots = (ViewGroup) AppStart.find(dialog, "name_container2");
        for (int i = 0; i < slots.getChildCount(); i++) {
            slots.getChildAt(i).performClick();
        }
        tapLetters(letters, name);
        assertEquals(0, letters.getChildCount());
        assertEquals(0, slots.getChildCount());
        assertEquals(View.VISIBLE, AppStart.find(dialog, "card").findViewById(R.id.name).getVisibility());
    }

    @Test
    public void changePositionKeepsTheCard() throws Exception {
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        Card card = null;
        for (Card c : main.getAppManager().getCardDao().getList()) {
            if (card == null && c.isTradable() && ChangePositionCardDao.getModifiers(c.position).size() > 0) {
                card = c;
            }
        }
        int id = cs.addToInventory(card);
        PositionChangeCard pc = new PositionChangeCard();
        for (int i = 0; i < ChangePositionCardDao.getCardCount(); i++) {
            if (ChangePositionCardDao.getCardByNum(i).first.equals(card.position)) {
                pc.id = i;
            }
        }
        pc.positionFrom = card.position;
        pc.positionTo = ChangePositionCardDao.getCardByNum(pc.id).second;
        cs.addToInventoryItemInner(pc);
        AppStart.click(main, "menu_my_cards");
        View dialog = openCard(main, 0);
        arc(dialog, 0);
        arc(dialog, 1);
        ((GridView) AppStart.find(main.getWindow().getDecorView(), "items_grid")).performItemClick(null, 0, 0);
        AppStart.idle(20);
        cs.purgeCardsFromMem();
        InventoryCard changed = cs.getInventoryList().get(0);
        assertEquals(id, changed.inventoryId);
        assertTrue(changed.favorite);
        assertEquals(pc.positionTo, changed.changedPosition);
        assertTrue(cs.getInventoryCardPosList().isEmpty());
        assertTrue(AppStart.texts(main.getWindow().getDecorView()).contains(pc.positionTo));
    }

    @Test
    public void listACardOnTheMarket() throws Exception {
        signIn("listing1", "Lister");
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        Card card = addCards(main, 1).get(0);
        AppStart.click(main, "menu_my_cards");
        View dialog = openCard(main, 0);
        arc(dialog, 3);
        View price = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        setPrice(price, cs.getCardPrice(card) - 1);
        AppStart.find(price, "ok_button").performClick();
        AppStart.idle(20);
        ok(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertFalse(cs.getInventoryList().get(0).onSale);
        setPrice(price, cs.getCardPrice(card));
        AppStart.find(price, "ok_button").performClick();
        AppStart.idle(50);
        assertTrue(cs.getInventoryList().get(0).onSale);
        assertEquals(cs.getCardPrice(card), (int) api.getBestPrice("other", card.id).execute().getResult());
        // a card on sale cannot be quick-sold
        arc(dialog, 4);
        assertEquals(main.getString(R.string.cant_sell_card_market), ShadowToast.getTextOfLatestToast());
        assertEquals(1, cs.getInventoryList().size());
    }

    @Test
    public void checkPriceAndBuyTheCheapest() throws Exception {
        signIn("buyer1", "Buyer");
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        long coins = main.getStateService().getCoins();
        AppStart.click(main, "menu_market");
        GridView grid = (GridView) AppStart.find(main.getWindow().getDecorView(), "gridview");
        CardAdapter cards = (CardAdapter) grid.getAdapter();
        api.putOnSale("seller2", cards.getItem(0).id, (int) coins + 1, "m0").execute();
        api.putOnSale("seller2", cards.getItem(1).id, 4000, "m1").execute();
        api.putOnSale("seller3", cards.getItem(1).id, 4500, "m2").execute();
        grid.performItemClick(null, 0, 0);
        AppStart.idle(20);
        View dialog = circleDialog(main.getSupportFragmentManager());
        arc(dialog, 5);
        ok(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ok_button");
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertTrue(cs.getInventoryList().isEmpty());
        arc(dialog, 2);
        grid.performItemClick(null, 1, 0);
        AppStart.idle(20);
        arc(circleDialog(main.getSupportFragmentManager()), 5);
        View check = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppStart.texts(check).contains(main.getString(R.string.buy_for, "4,000 Coins")));
        ok(check, "ok_button");
        assertEquals(coins - 4000, main.getStateService().getCoins());
        assertEquals(cards.getItem(1).id, cs.getInventoryList().get(0).card.id);
        assertEquals(4500, (int) api.getBestPrice("other", cards.getItem(1).id).execute().getResult());
    }

    @Test
    public void browseTheMarketTabs() {
        MainActivity main = AppStart.start();
        AppStart.click(main, "menu_market");
        int tradable = 0;
        for (Card card : main.getAppManager().getCardDao().getList()) {
            tradable += card.isTradable() ? 1 : 0;
        }
        assertEquals(tradable, ((GridView) AppStart.find(main.getWindow().getDecorView(), "gridview")).getCount());
        AppStart.click(main, "Badges");
        View badges = fragment(main.getSupportFragmentManager(), MarketBadgesFragment.class).getView();
        assertEquals(main.getAppManager().getClubDao().getClubWithBadgesList().size(),
                ((GridView) AppStart.find(badges, "gridview")).getCount());
    }

    @Test
    public void finalizeACardSoldToAnotherPlayer() throws Exception {
        signIn("seller5", "Seller");
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        // not the card the listing test leaves on the market (the stand-in outlives a test)
        Card card = addCards(main, 2).get(1);
        long coins = main.getStateService().getCoins();
        AppStart.click(main, "menu_my_cards");
        View dialog = openCard(main, 1);
        arc(dialog, 3);
        View price = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        setPrice(price, 20000);
        AppStart.find(price, "ok_button").performClick();
        AppStart.idle(50);
        arc(dialog, 2);
        assertEquals(0, (int) api.buyItem("buyer6", 20000, card.id).execute().getResult());
        main.onBackPressed();
        AppStart.click(main, "menu_my_transfers");
        AppStart.idle(50);
        ((GridView) AppStart.find(main.getWindow().getDecorView(), "gridview")).performItemClick(null, 0, 0);
        AppStart.idle(20);
        arc(circleDialog(main.getSupportFragmentManager()), 4);
        AppStart.idle(50);
        assertEquals(coins + 20000, main.getStateService().getCoins());
        assertEquals(1, cs.getInventoryList().size());
        assertEquals(1, (int) api.finalizeSale("seller5", cs.getInventoryList().get(0).guid).execute().getResult());
    }

    @Test
    public void badgeListedSoldAndFinalized() throws Exception {
        signIn("seller7", "Seller");
        MainActivity main = AppStart.start();
        CardService cs = main.getAppManager().getCardService();
        Club club = main.getAppManager().getClubDao().getClubWithBadgesList().get(1);
        cs.addToInventoryItemInner(club);
        long coins = main.getStateService().getCoins();
        AppStart.click(main, "menu_my_items");
        AppStart.click(main, "Badges");
        ((GridView) AppStart.find(main.getWindow().getDecorView(), "gridview")).performItemClick(null, 0, 0);
        AppStart.idle(20);
        View dialog = circleDialog(main.getSupportFragmentManager());
        arc(dialog, 3);
        View price = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        setPrice(price, 30000);
        AppStart.find(price, "ok_button").performClick();
        AppStart.idle(50);
        arc(dialog, 2);
        assertTrue(cs.getInventoryClubList().get(0).onSale);
        assertEquals(0, (int) api.buyItem("buyer8", 30000, club.id).execute().getResult());
        main.onBackPressed();
        AppStart.click(main, "menu_my_transfers");
        AppStart.idle(50);
        AppStart.click(main, "Badges");
        View sales = fragment(main.getSupportFragmentManager(), MySaleClubFragment.class).getView();
        ((GridView) AppStart.find(sales, "gridview")).performItemClick(null, 0, 0);
        AppStart.idle(20);
        arc(circleDialog(main.getSupportFragmentManager()), 4);
        AppStart.idle(50);
        assertEquals(coins + 30000, main.getStateService().getCoins());
        assertTrue(cs.getInventoryClubList().isEmpty());
    }

    /**
     * AppStart.signIn, after dropping the sign-in library's per-process caches, which still hold
     * the account (or none) of an earlier test in the same JVM.
     */
    private static void signIn(String id, String name) throws Exception {
        for (String cache : new String[]{"internal.zzp.zzbn", "internal.Storage.zaak"}) {
            int dot = cache.lastIndexOf('.');
            java.lang.reflect.Field field = Class.forName("com.google.android.gms.auth.api.signin."
                    + cache.substring(0, dot)).getDeclaredField(cache.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        AppStart.signIn(id, name);
    }

    /** Adds tradable cards of different positions, in the grid's default order. */
    private static List<Card> addCards(MainActivity main, int n) {
        List<Card> out = new ArrayList<>();
        List<String> positions = new ArrayList<>();
        for (Card card : main.getAppManager().getCardDao().getList()) {
            if (card.isTradable() && !positions.contains(card.position) && out.size() < n) {
                out.add(card);
                positions.add(card.position);
                main.getAppManager().getCardService().addToInventory(card);
            }
        }
        return out;
    }

    private static void tapLetters(ViewGroup letters, String word) {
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

    private static void setPrice(View dialog, int price) {
        for (int i = 1; i <= 8; i++) {
            ((NumberPicker) AppStart.find(dialog, "numberPicker" + i)).setValue(price % 10);
            price /= 10;
        }
    }

    private static void ok(View dialog, String key) {
        AppStart.find(dialog, key).performClick();
        AppStart.idle(50);
    }

    private static View openCard(MainActivity main, int position) {
        GridView grid = (GridView) AppStart.find(main.getWindow().getDecorView(), "gridview");
        grid.performItemClick(null, position, 0);
        AppStart.idle(20);
        return circleDialog(main.getSupportFragmentManager());
    }

    /** The window of the card dialog, wherever in the fragment tree it was shown. */
    private static View circleDialog(FragmentManager fm) {
        return ((DialogFragment) fragment(fm, MyCircleDialogFragment.class)).getDialog().getWindow().getDecorView();
    }

    private static Fragment fragment(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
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
        java.lang.reflect.Field listeners = circle.getClass().getDeclaredField("onClickListeners");
        listeners.setAccessible(true);
        ((View.OnClickListener[]) listeners.get(circle))[n].onClick(circle);
        AppStart.idle(20);
    }
}
