/*
 * Checks pack rules directly on the AppManager services, without the UI: the shipped assets, a
 * stored pack, owned-pack removal and the scratch-grid layout. load() builds and initializes a new
 * AppManager on the Robolectric application each time it is called. Within one test a second load
 * reads what the first stored, which is how the tests check that data persists.
 */
package com.solvenix.dogefut20;

import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.draw.DrawCardService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.mycases.MyPack;
import com.solvenix.dogefut20.mycases.MyPacksDao;
import com.solvenix.dogefut20.scratches.ScratchGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PacksRulesTest {

    private static AppManager load() {
        AppManager appManager = new AppManager();
        appManager.initialize(RuntimeEnvironment.getApplication());
        return appManager;
    }

    /** The shipped assets load; every reward pack exists, no wheel is offered, and every pack draws its card count without storing. */
    @Test
    public void initializeOnShippedAssets() {
        AppManager appManager = load();
        // Each PackReward's pack code must resolve to a case in the shipped assets.
        for (PackReward reward : PackReward.values()) {
            assertNotNull(appManager.getCaseDao().findByKey(reward.getPackCode()));
        }
        CardService cards = appManager.getCardService();
        for (Case c : appManager.getCaseDao().getList()) {
            assertFalse(c.code, c.isWheel());
            if (c.caseType == Case.CaseType.PACK) {
                // The case code is the failure message; passing false returns the drawn cards
                // without storing them, as the zero counts below confirm.
                assertEquals(c.code, c.getPlayersCount(), cards.generatePack(c, false).cards.size());
            }
        }
        assertEquals(0, cards.getPlayersCount());
        assertEquals(0, appManager.getStateService().getOpenedPackCount());
    }

    /** generatePack(case, true) stores cards, badges and position items; they and the sale and favourite flags survive a new AppManager. */
    @Test
    public void storedPackSurvivesReload() {
        AppManager first = load();
        CardService cards = first.getCardService();
        // cards.get(2) is taken as the badge from the club pack and, on the next line, as the
        // position item from the position pack.
        CardInfo club = cards.generatePack(first.getCaseDao().findByKey("club"), true).cards.get(2);
        CardInfo pos = cards.generatePack(first.getCaseDao().findByKey("pos_pack_code"), true).cards.get(2);
        List<InventoryCard> owned = cards.getInventoryList();
        cards.updateOnSale(owned.get(0), true);
        cards.updateFavorities(owned.get(1), true);
        cards.updateItemOnSale(club.inventoryItem, true);

        AppManager again = load();
        List<InventoryCard> reloaded = again.getCardService().getInventoryList();
        // Four player cards across both packs, read back in the same order with the same ids.
        assertEquals(4, reloaded.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(owned.get(i).inventoryId, reloaded.get(i).inventoryId);
            assertEquals(owned.get(i).card.id, reloaded.get(i).card.id);
            // Only the first card is on sale, and only the second is a favourite.
            assertEquals(i == 0, reloaded.get(i).onSale);
            assertEquals(i == 1, reloaded.get(i).favorite);
        }
        InventoryItem badge = again.getCardService().getInventoryClubList().get(0);
        assertEquals(club.club.id, badge.club.id);
        assertTrue(badge.onSale);
        assertEquals(pos.positionChangeCard.id, again.getCardService().getInventoryCardPosList().get(0).positionChangeCard.id);
        assertEquals(2, again.getStateService().getOpenedPackCount());
    }

    /** Removing one owned pack of several leaves the others; unknown codes are not listed. */
    @Test
    public void removeOneOwnedPack() {
        MyPacksDao myPacks = load().getMyPacksDao();
        // insertCase returns the id of the new entry, which is later passed to removeCase.
        int first = myPacks.insertCase("silver");
        int second = myPacks.insertCase("silver");
        myPacks.insertCase("scratch");
        myPacks.insertCase("silver");
        myPacks.insertCase("no_such_pack");
        myPacks.removeCase(first);
        // The list is read through a fresh AppManager, so only stored data counts.
        List<MyPack> list = load().getMyPacksDao().getMyCasesList();
        assertEquals(2, list.size());
        assertEquals("silver", list.get(0).caseCode);
        assertEquals(2, list.get(0).count);
        // The group keeps the id of its earliest remaining entry, second, after first was removed.
        assertEquals(second, list.get(0).id);
        assertEquals("scratch", list.get(1).caseCode);
        assertEquals(1, list.get(1).count);
    }

    /** A scratch grid holds three of each of the first three drawn cards, and its last cell is not always the first card. */
    @Test
    public void scratchGridPlacesEveryCardAnywhere() {
        AppManager appManager = load();
        Case scratch = appManager.getCaseDao().findByKey("scratch");
        boolean lastCellMoves = false;
        for (int seed = 0; seed < 20; seed++) {
            // The same seed feeds both the draw service and the game, so both draw the same cards.
            List<Card> drawn = new DrawCardService(new Random(seed), scratch, appManager.getCardDao(), new ArrayList<>()).generateScratch();
            List<Card> cells = new ScratchGame(scratch, appManager.getCardDao(), new Random(seed)).draw();
            assertEquals(9, cells.size());
            for (int i = 0; i < 3; i++) {
                assertEquals(3, Collections.frequency(cells, drawn.get(i)));
            }
            // A reference comparison; across the 20 seeds, at least one must put another card in
            // the last cell.
            lastCellMoves |= cells.get(8) != drawn.get(0);
        }
        assertTrue(lastCellMoves);
    }
}
