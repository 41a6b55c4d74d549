package com.solvenix.dogefut20;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;

import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.cards.PackOpen20Fragment;
import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.draw.PackInfo;
import com.solvenix.dogefut20.inventory.InventoryDbHelper;
import com.solvenix.dogefut20.mycases.MyPack;
import com.solvenix.dogefut20.mycases.MyPacksDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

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

    /** The shipped assets load; every reward pack exists, no wheel is offered (J13), and every pack draws its card count without storing. */
    @Test
    public void initializeOnShippedAssets() {
        AppManager appManager = load();
        for (PackReward reward : PackReward.values()) {
            assertNotNull(appManager.getCaseDao().findByKey(reward.getPackCode()));
        }
        CardService cards = appManager.getCardService();
        for (Case c : appManager.getCaseDao().getList()) {
            assertFalse(c.code, c.isWheel());
            if (c.caseType == Case.CaseType.PACK) {
                assertEquals(c.code, c.getPlayersCount(), cards.generatePack(c, false).cards.size());
            }
        }
        assertEquals(0, cards.getPlayersCount());
        assertEquals(0, appManager.getStateService().getOpenedPackCount());
    }

    /** generatePack(case, true) stores cards, badges and position items; they, and the sale and favourite flags, survive a new AppManager. */
    @Test
    public void storedPackSurvivesReload() {
        AppManager first = load();
        CardService cards = first.getCardService();
        PackInfo club = cards.generatePack(first.getCaseDao().findByKey("club"), true);
        PackInfo pos = cards.generatePack(first.getCaseDao().findByKey("pos_pack_code"), true);
        assertTrue(club.cards.get(2).isClub() && pos.cards.get(2).isPosCard());
        assertEquals(4, cards.getPlayersCount());
        List<InventoryCard> owned = cards.getInventoryList();
        cards.updateOnSale(owned.get(0), true);
        cards.updateFavorities(owned.get(1), true);
        cards.updateItemOnSale(club.cards.get(2).inventoryItem, true);

        CardService again = load().getCardService();
        List<InventoryCard> reloaded = again.getInventoryList();
        assertEquals(4, reloaded.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(owned.get(i).inventoryId, reloaded.get(i).inventoryId);
            assertEquals(owned.get(i).card.id, reloaded.get(i).card.id);
            assertEquals(i == 0, reloaded.get(i).onSale);
            assertEquals(i == 1, reloaded.get(i).favorite);
        }
        InventoryItem badge = again.getInventoryClubList().get(0);
        assertEquals(club.cards.get(2).club.id, badge.club.id);
        assertTrue(badge.onSale);
        assertEquals(pos.cards.get(2).positionChangeCard.id, again.getInventoryCardPosList().get(0).positionChangeCard.id);
        assertFalse(again.getInventoryCardPosList().get(0).onSale);
        assertEquals(2, load().getStateService().getOpenedPackCount());
    }

    /** Removing one owned pack of several leaves the others; unknown codes are not listed. */
    @Test
    public void removeOneOwnedPack() {
        MyPacksDao myPacks = load().getMyPacksDao();
        int first = myPacks.insertCase("silver");
        int second = myPacks.insertCase("silver");
        myPacks.insertCase("scratch");
        myPacks.insertCase("silver");
        myPacks.insertCase("no_such_pack");
        myPacks.removeCase(first);
        List<MyPack> list = load().getMyPacksDao().getMyCasesList();
        assertEquals(2, list.size());
        assertEquals("silver", list.get(0).caseCode);
        assertEquals(2, list.get(0).count);
        assertEquals(second, list.get(0).id);
        assertEquals("scratch", list.get(1).caseCode);
        assertEquals(1, list.get(1).count);
    }

    /** At 149 999 cards a pack still opens; at 150 000 the store and My items refuse with the limit message. */
    @Test
    public void cardLimit() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new InventoryDbHelper(context).getWritableDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put(InventoryDbHelper.InventoryEntry.COLUMN_CARD_ID, 200024);
        cv.put(InventoryDbHelper.InventoryEntry.COLUMN_GUID, "g");
        cv.put(InventoryDbHelper.InventoryEntry.COLUMN_ON_SALE, 0);
        cv.put(InventoryDbHelper.InventoryEntry.COLUMN_FAVORITE, 0);
        for (int i = 0; i < 149999; i++) {
            db.insert(InventoryDbHelper.InventoryEntry.TABLE_NAME, null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        MainActivity main = AppStart.start();
        main.getAppManager().getMyPacksDao().insertCase("silver");
        AppStart.click(main, "menu_packs");
        AppStart.click(main, "Classic packs");
        AppStart.click(main, "Bronze Pack");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        AppStart.idle(20);
        List<androidx.fragment.app.Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(fragments.size() - 1) instanceof PackOpen20Fragment);
        main.getAppManager().getCardService().addToInventory(200024);
        String limit = main.getString(R.string.card_limit_exceeded, 150000);

        main.onBackPressed();
        AppStart.idle(20);
        AppStart.click(main, "Bronze Pack");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        AppStart.idle(20);
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        main.onBackPressed();
        main.onBackPressed();
        AppStart.idle(20);
        AppStart.click(main, "menu_my_items");
        GridView packs = (GridView) AppStart.find(main.getWindow().getDecorView(), "gridview");
        packs.performItemClick(packs.getChildAt(0), 0, 0);
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.getAppManager().getMyPacksDao().getMyCasesList().size());
        assertEquals(5000, main.getCoins());
    }
}
