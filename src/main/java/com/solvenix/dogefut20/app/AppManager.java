/*
 * Loads the game's fixed catalogue from bundled JSON assets and wires the resulting data-access
 * objects into the services that use them. initialize must run first. It restores saved state and
 * parses packs, nations, leagues, clubs, prices, players and formations in dependency order. It
 * then builds the inventory, owned-packs and card services on top of them. Each read or validation
 * failure is rethrown unchecked, so a broken asset stops startup instead of leaving a half-filled
 * manager. checkForResources can then confirm, with an activity, that the catalogue's images and
 * strings exist.
 */
package com.solvenix.dogefut20.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.cases.CaseDao;
import com.solvenix.dogefut20.cases.CaseService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.ClubDao;
import com.solvenix.dogefut20.gamemodel.FormationDao;
import com.solvenix.dogefut20.gamemodel.League;
import com.solvenix.dogefut20.gamemodel.LeagueDao;
import com.solvenix.dogefut20.gamemodel.Nation;
import com.solvenix.dogefut20.gamemodel.NationDao;
import com.solvenix.dogefut20.gamemodel.PriceDao;
import com.solvenix.dogefut20.inventory.InventoryDao;
import com.solvenix.dogefut20.mycases.MyPacksDao;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {

    private FormationDao formationDao;
    private StateService stateService;
    private CaseService caseService;
    private CaseDao caseDao;
    private InventoryDao inventoryDao;
    private CardService cardService;
    private CardDao cardDao;
    private ClubDao clubDao;
    private LeagueDao leagueDao;
    private PriceDao priceDao;
    private MyPacksDao myPacksDao;

    private NationDao nationDao;
    private Context context;

    private CardDao wcCardDao;

    private Drawable dogeImage;
    private Drawable dogeImageMove;


    /**
     * Order matters. The pack catalogue must exist before validateRewards. Nations, leagues, clubs
     * and prices must exist before readPlayers, which links each card to them. Cards, clubs and
     * packs must exist before the inventory, owned-packs and card services that wrap them.
     */
    public void initialize(Context context) {
        this.context = context;
        this.stateService = new StateService(context);
        stateService.readState();

        readPacks(context);
        validateRewards();
        readNations(context);
        readLeagues(context);
        readClubs(context);
        readPrices(context);
        readPlayers(context);
        readFormations(context);

        caseService = new CaseService(caseDao);
        inventoryDao = new InventoryDao(context, cardDao, clubDao);
        // myPacksDao takes the pack catalogue through getCaseDao, which readPacks has already set.
        myPacksDao = new MyPacksDao(context, getCaseDao());

        cardService = new CardService(new Random(), cardDao, stateService, nationDao, inventoryDao, priceDao, clubDao, myPacksDao, caseDao, leagueDao);
    }

    /**
     * Stops startup if any PackReward constant names a pack code that packs.json does not contain,
     * so a reward cannot refer to a missing pack later.
     */
    private void validateRewards() {
        List<PackReward> list = Arrays.asList(PackReward.values());
        for(PackReward reward : list){
            if(caseDao.findByKey(reward.getPackCode()) == null){
                throw new RuntimeException("Reward not found!! " + reward.getPackCode());
            }
        }
    }

    /**
     * This and the other getters return null until initialize has run.
     */
    public FormationDao getFormationDao() {
        return formationDao;
    }


    public StateService getStateService() {
        return stateService;
    }

    public CaseService getCaseService() {
        return caseService;
    }


    private Integer getInteger(JSONObject jsonObject, String key) throws JSONException {
        String i = jsonObject.getString(key);
        if (i == null || i.isEmpty()) {
            return null;
        } else {
            return Integer.valueOf(i);
        }
    }

    /**
     * A missing or unreadable asset becomes an unchecked exception, as in each read method here,
     * so startup stops.
     */
    private void readPacks(Context context) {
        String jsonData;
        try {

            jsonData = JsonUtils.jsonToStringFromAssetFolder("packs.json", context);
            jsonData.hashCode();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        caseDao = new CaseDao(AppManagerHelper.parsePacksJsonData(jsonData));
    }

    private void readClubs(Context context) {
        String jsonData;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("clubs.json", context);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        clubDao = new ClubDao(AppManagerHelper.parseClubsJsonData(jsonData));
    }

    private void readLeagues(Context context) {
        String jsonData;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("leagues.json", context);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        leagueDao = new LeagueDao(AppManagerHelper.parseLeaguesJsonData(jsonData));
    }

    public CardService getCardService() {
        return cardService;
    }

    /**
     * Startup self-check against the bundled images and strings, throwing on the first gap found.
     * A gap is a league or club whose png flag is set but has no image, or a card nation missing
     * from nations.json. It is also a nation name without a matching string resource, or a nation
     * without a flag image. Leagues and clubs whose png flag is false are skipped.
     */
    public void checkForResources(Activity activity) {
        Log.i("smok", "check for resource");
        ActivityUtils activityUtils = new ActivityUtils(activity);

        List<League> leagues = leagueDao.getList();
        for (League l : leagues) {
            Log.i("smok", "test: league" + l.name + " " + l.png);
            if (!l.png) {
                continue;
            }
            if (activityUtils.getPngLeague(l.id) == null) {
                throw new RuntimeException("Brak png for league: " + l.id);
            }
        }
        List<Club> clubs = clubDao.getList();
        for (Club c : clubs) {
            Log.i("smok", "test: club " + c.shortName + " " + c.png);
            if (!c.png) {
                continue;
            }
            if (activityUtils.getPngBadge(c.id) == null) {
                throw new RuntimeException("Brak png for league: " + c.id);
            }
        }

        // Keyed by nationId so each nation is checked once, however many cards share it; when
        // cards differ, the last card's flag file name is kept for the error text.
        Map<Integer, String> flags = new HashMap<>();
        List<Card> list = cardDao.getList();
        for (Card pp : list) {
            flags.put(pp.nationId, pp.getFlagFileName());
        }

        for (Map.Entry<Integer, String> p : flags.entrySet()) {
            int i = p.getKey();
            String file = p.getValue();
            // Nation codes are stored as decimal strings, so the integer id is converted the same
            // way before lookup.
            Nation nat = nationDao.findByKey(String.valueOf(i));
            if (nat == null) {
                throw new RuntimeException("Brak nationId: " + i);
            }
            // A resource id of 0 is treated as no string named after the nation.
            if (activityUtils.getStringResourceId(nat.name) == 0) {
                throw new RuntimeException("Brak resource dla nationId: " + nat.name + " <string teamName = '" + nat.name + "'>" + nat.name + "</string>");
            }


            if (activityUtils.getPngFlagNationId(i) == null) {
                throw new RuntimeException("Brak flag dla: " + file);
            }
        }
    }

    /**
     * Reads players.json as a stream; readCards receives the club, nation, league and price
     * catalogues, so those must already be built.
     */
    private void readPlayers(Context context) {
        AssetManager assetManager = context.getAssets();
        List<Card> players;
        try {
            players = AppManagerHelper.readCards(assetManager.open("players.json"), clubDao, nationDao, leagueDao, priceDao);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        cardDao = new CardDao(players);
    }

    private void readNations(Context context) {
        String jsonData;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("nations.json", context);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        nationDao = new NationDao(parseNationJsonData(jsonData));
    }


    private void readPrices(Context context) {
        String jsonData;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("prices.json", context);
            // guards the bundled prices file against tampering
            int hashCode = jsonData.hashCode();
            // Any edit that changes the content's String.hashCode stops startup; the message
            // carries the actual hash and the full file text for comparison.
            if (hashCode != 2100961522) {
                throw new RuntimeException("Prices hack: " + hashCode + jsonData);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        priceDao = new PriceDao(AppManagerHelper.parsePriceJsonData(jsonData));
    }

    /**
     * Parses a JSON array of objects with code, name and cup. The numeric code becomes a string,
     * so {"code": 44} turns into "44", the key form used by the NationDao lookup in
     * checkForResources. A missing key or malformed entry aborts the whole parse with a
     * RuntimeException; an empty array gives an empty list.
     */
    static public List<Nation> parseNationJsonData(String jsonData) {
        List<Nation> nations = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject nationJson = jsonArray.getJSONObject(i);
                Nation nation = new Nation();
                nation.code = String.valueOf(nationJson.getInt("code"));
                nation.name = nationJson.getString("name");
                nation.cup = nationJson.getString("cup");
                nations.add(nation);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return nations;
    }

    public CardDao getCardDao() {
        return cardDao;
    }

    public CaseDao getCaseDao() {
        return caseDao;
    }


    /**
     * cardType is ignored, and every card type gets the same standard image.
     */
    public Drawable getDogeImage(Activity activity, CardType cardType) {
        return getStdDogeImage(activity);
    }

    /**
     * Loads asset players/0 on the first call and reuses that Drawable for later calls from any
     * activity; if loading yields null, the next call tries again.
     */
    public Drawable getStdDogeImage(Activity activity) {
        if (dogeImage == null) {
            dogeImage = new ActivityUtils(activity).getPngImageFromAsset("players", "0");
        }
        return dogeImage;
    }

    public LeagueDao getLeagueDao() {
        return leagueDao;
    }

    private void readFormations(Context context) {
        String jsonData;
        try {
            jsonData = JsonUtils.jsonToStringFromAssetFolder("sb.json", context);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        formationDao = new FormationDao(AppManagerHelper.parseFormationsJsonData(jsonData));
    }

    public ClubDao getClubDao() {
        return clubDao;
    }

    public NationDao getNationDao() {
        return nationDao;
    }

    public PriceDao getPriceDao() {
        return priceDao;
    }

    public MyPacksDao getMyPacksDao() {
        return myPacksDao;
    }

    public CardDao getWCCardDao() {
        return wcCardDao;
    }
}
