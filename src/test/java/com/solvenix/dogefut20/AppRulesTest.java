/*
 * Checks under Robolectric what the app's start-up depends on: ActivityUtils number formatting,
 * the one-shot OnOneOffClickListener, image lookups by id, and that the shipped JSON assets parse
 * into the DAOs. The asset tests build a bare Activity only to reach the assets and the
 * application's AppManager. The data test builds the DAOs in dependency order, because readCards
 * takes the club, nation, league and price DAOs as arguments and resolves each player through
 * them.
 */
package com.solvenix.dogefut20;

import android.app.Activity;
import android.view.View;

import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.AppManagerHelper;
import com.solvenix.dogefut20.app.OnOneOffClickListener;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.cases.CaseDao;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.gamemodel.ChangePositionCardDao;
import com.solvenix.dogefut20.gamemodel.ClubDao;
import com.solvenix.dogefut20.gamemodel.LeagueDao;
import com.solvenix.dogefut20.gamemodel.NationDao;
import com.solvenix.dogefut20.gamemodel.PriceDao;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules the start jobs rest on: formatting, asset images, one-off clicks, the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void priceAndCurrencyFormatting() {
        // Digits are grouped in threes with commas, so 1234567 becomes "1,234,567".
        assertEquals("1,234,567", ActivityUtils.formatPrice(1234567));
        // The minus sign stays in front of the grouped digits.
        assertEquals("-5,000", ActivityUtils.formatPrice(-5000));
        // formatCurrency is the grouped price followed by " Coins".
        assertEquals("10,000 Coins", ActivityUtils.formatCurrency(10000));
    }

    @Test
    public void oneOffClickListenerIgnoresSecondClick() {
        // A one-element array, so the anonymous listener can change a count that the test then
        // reads.
        final int[] clicks = {0};
        OnOneOffClickListener listener = new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                clicks[0]++;
            }
        };
        // A null view is enough here, because onOneClick never reads its argument.
        listener.onClick(null);
        // The second click comes before any reset, so it is swallowed and the count stays at 1.
        listener.onClick(null);
        assertEquals(1, clicks[0]);
        // reset re-arms the listener, and the next click reaches onOneClick again.
        listener.reset();
        listener.onClick(null);
        assertEquals(2, clicks[0]);
    }

    /** Missing images give null where checkForResources tests for them; the shipped assets pass it. */
    @Test
    public void assetImagesAndResourceCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils utils = new ActivityUtils(activity);
        // The cast assumes the test runs with the app's own application class from the manifest.
        AppManager appManager = ((OpenPackApplication) activity.getApplication()).getAppManager();
        // The id comes from the badge list, so the positive lookup uses a club that the assets
        // hold.
        int clubId = appManager.getClubDao().getClubWithBadgesList().get(0).id;
        assertNotNull(utils.getPngBadge(clubId));
        // Each lookup gives null for an id that no asset carries; it does not throw.
        assertNull(utils.getPngBadge(987654));
        assertNull(utils.getPngLeague(987654));
        assertNull(utils.getPngFlagNationId(987654));
        // An unknown resource name gives 0, not an exception.
        assertEquals(0, utils.getStringResourceId("no_such_nation_name"));
        // There is no assertion here: the test passes as long as checkForResources completes on
        // the shipped assets.
        appManager.checkForResources(activity);
    }

    /** The shipped JSON through the app's own parse methods, the DAO lookups and the tables the code names. */
    @Test
    public void shippedDataParsesIntoDaos() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaseDao caseDao = new CaseDao(AppManagerHelper.parsePacksJsonData(read(activity, "packs.json")));
        // Every PackReward must name a pack code found in packs.json; the code is also the
        // assertion message, so a failure names the pack that is missing.
        for (PackReward reward : PackReward.values()) {
            assertNotNull(reward.getPackCode(), caseDao.findByKey(reward.getPackCode()));
        }

        NationDao nationDao = new NationDao(AppManager.parseNationJsonData(read(activity, "nations.json")));
        LeagueDao leagueDao = new LeagueDao(AppManagerHelper.parseLeaguesJsonData(read(activity, "leagues.json")));
        ClubDao clubDao = new ClubDao(AppManagerHelper.parseClubsJsonData(read(activity, "clubs.json")));
        // prices.json is kept as text so its hash can be checked before it is parsed.
        String prices = read(activity, "prices.json");
        // Any change to prices.json changes this hash and fails the test until the expected value
        // is updated.
        assertEquals(2100961522, prices.hashCode());
        PriceDao priceDao = new PriceDao(AppManagerHelper.parsePriceJsonData(prices));
        // readCards takes the asset stream directly, along with the four DAOs it uses for lookups.
        CardDao cardDao = new CardDao(AppManagerHelper.readCards(activity.getAssets().open("players.json"),
                clubDao, nationDao, leagueDao, priceDao));
        assertTrue(AppManagerHelper.parseFormationsJsonData(read(activity, "sb.json")).size() > 0);

        // This is a copy, because addAll below must not change the list that CardDao handed out.
        List<Integer> named = new ArrayList<>(CardDao.getLastTotw());
        assertEquals(Integer.valueOf(200024), named.get(0));
        assertEquals(Integer.valueOf(200046), named.get(named.size() - 1));
        named.addAll(Arrays.asList(456662, 456663, 456664));
        // Each listed id must resolve to a card; the id goes into the failure message.
        for (int id : named) {
            assertNotNull("card " + id, cardDao.findById(id));
        }
        // The first TOTW card must have a positive price, so PriceDao really matches it.
        assertTrue(priceDao.getCardPrice(cardDao.findById(200024)) > 0);

        // clubs and leagues by numeric id, not by their label code; nations by their code
        assertEquals("ALC", clubDao.findById(101).code);
        assertEquals(101, clubDao.findByKey("ALC").id);
        // League 1 and nation 1 exist but club 1 does not, so each DAO keys on its own ids.
        assertNull(clubDao.findById(1));
        assertEquals("ACL", leagueDao.findById(1).code);
        assertEquals("aldoria", nationDao.findById(1).name);
        // findByKey on nations takes the id as a string, so "1" finds the same nation as 1.
        assertEquals("aldoria", nationDao.findByKey("1").name);

        // CM offers CDM and then CAM, in that order; ST has no modifiers and gives an empty list
        // rather than null.
        assertEquals(Arrays.asList("CDM", "CAM"), ChangePositionCardDao.getModifiers("CM"));
        assertTrue(ChangePositionCardDao.getModifiers("ST").isEmpty());
    }

    private static String read(Activity activity, String file) throws Exception {
        return JsonUtils.jsonToStringFromAssetFolder(file, activity);
    }
}
