package com.solvenix.dogefut20;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.mycases.MyPacksDao;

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

    private MainActivity main;

    private List<String> screen() {
        return AppStart.texts(main.getWindow().getDecorView());
    }

    private Card card(int index) {
        return main.getAppManager().getCardDao().getList().get(index);
    }

    private void back() {
        main.onBackPressed();
        AppStart.idle(20);
    }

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
        cardService.addToInventory(card(0));
        cardService.addToInventory(card(0));
        Club club = main.getAppManager().getClubDao().getClubWithBadgesList().get(0);
        cardService.addToInventoryItemInner(club);

        AppStart.click(main, "menu_collection");
        AppStart.click(main, main.getString(R.string.all_cards));
        assertTrue(screen().contains("1/" + all));
        GridView grid = main.findViewById(R.id.gridview);
        assertEquals(all, grid.getAdapter().getCount());
        AppStart.click(main, "all_cards");
        assertEquals(all - 1, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());

        back();
        AppStart.click(main, main.getString(R.string.badges));
        int badges = main.getAppManager().getClubDao().getClubWithBadgesList().size();
        assertTrue(screen().contains("1/" + badges));
    }

    @Test
    public void latestCardsListsTheNewestIdsFirst() {
        main = AppStart.start();
        AppStart.click(main, "menu_latest_cards");
        GridView grid = main.findViewById(R.id.items_grid);
        int count = 0;
        for (Card card : main.getAppManager().getCardDao().getList()) {
            if (card.id >= 200000 && card.id <= 500000) {
                count++;
            }
        }
        assertTrue(count > 1);
        assertEquals(count, grid.getAdapter().getCount());
        assertTrue(((Card) grid.getAdapter().getItem(0)).id > ((Card) grid.getAdapter().getItem(1)).id);
    }

    @Test
    public void settingsResetWipesCardsPacksAndCoinsOnlyOnOk() {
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
        AppStart.click(main, "setting_reset");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        AppStart.idle(10);
        assertEquals(2, cardService.getPlayersCount());
        assertEquals(1, packs.getMyCasesList().size());
        assertEquals(coins, state.getCoins());

        AppStart.click(main, "setting_reset");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        AppStart.idle(10);
        assertEquals(0, cardService.getPlayersCount());
        assertEquals(0, packs.getMyCasesList().size());
        assertEquals(0, state.getCoins());
        assertTrue(screen().contains("0"));
        assertEquals(main.getString(R.string.game_was_reseted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsCountOwnedCardsByNationOverallAndType() {
        main = AppStart.start();
        Card owned = card(0);
        main.getAppManager().getCardService().addToInventory(owned);
        int sameOverall = 0;
        for (Card card : main.getAppManager().getCardDao().getList()) {
            if (card.overall == owned.overall) {
                sameOverall++;
            }
        }
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_records");
        List<String> texts = screen();
        int at = texts.indexOf(String.valueOf(owned.overall));
        assertTrue(at >= 0);
        assertEquals("1/" + sameOverall, texts.get(at + 1));
    }

    @Test
    public void redeemCodeGivesCoinsOrPackOnceAndRefusesUnknownCodes() {
        main = AppStart.start();
        StateService state = main.getStateService();
        long coins = state.getCoins();
        int packs = main.getAppManager().getMyPacksDao().getMyCasesList().size();

        redeem("NOSUCHCODE");
        assertEquals(main.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        redeem("20start");
        assertEquals(coins + 50000, state.getCoins());
        redeem("20START");
        assertEquals(main.getString(R.string.code_used_already), ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 50000, state.getCoins());

        redeem("PACK1");
        assertEquals(packs + 1, main.getAppManager().getMyPacksDao().getMyCasesList().size());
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
        assertEquals("3", texts.get(texts.indexOf(main.getString(R.string.cards)) + 1));
        int all = main.getAppManager().getCardDao().getCount();
        assertEquals("2/" + all, texts.get(texts.indexOf(main.getString(R.string.unique_cards)) + 1));
    }

    @Test
    public void instagramOpensThePageFromOthersAndSettings() {
        main = AppStart.start();
        AppStart.click(main, "Others");
        AppStart.click(main, "menu_instagram");
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("instagram"));
        AppStart.click(main, "Offline");
        AppStart.click(main, "menu_settings");
        AppStart.click(main, "setting_inst");
        assertEquals(intent.getDataString(), Shadows.shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
    }
}
