/*
 * Turns bundled game data into model objects. readCards parses comma-separated card lines and
 * resolves each card's nation, club and league through the DAOs passed in, so those DAOs must
 * already hold their data before cards are read. The parse*JsonData methods each take one JSON
 * array string and build formations, clubs, leagues, packs or a rank-to-price map, wrapping any
 * parse or validation error in a RuntimeException. cardToSBCard maps a loaded Card to the SBCard
 * value used for squad building. All methods are static and share no state.
 */
package com.solvenix.dogefut20.app;

import android.util.Log;

import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.cases.PackSubType;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.ClubDao;
import com.solvenix.dogefut20.gamemodel.League;
import com.solvenix.dogefut20.gamemodel.LeagueDao;
import com.solvenix.dogefut20.gamemodel.NationDao;
import com.solvenix.dogefut20.gamemodel.PriceDao;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.gamemodel.SBCardImpl;
import com.solvenix.dogefut20.gamemodel.SBFormation;
import com.solvenix.dogefut20.gamemodel.SBPosition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holder of static loaders; each call builds fresh collections from its input and keeps nothing
 * between calls.
 */
public class AppManagerHelper {

    /**
     * Reads one card per line until end of stream and returns the cards in file order. Each line
     * needs at least 15 comma-separated columns: id, reversed name, position, overall, six
     * attribute values, type code, player id, nation id, club id and league id. A short line, a
     * non-numeric number column, an unknown type code, or an unresolved nonzero league or nation
     * id aborts the whole read with an exception, so no partial list is returned.
     */
    public static List<Card> readCards(InputStream dogefutCards, ClubDao clubDao, NationDao nationDao,
                                       LeagueDao leagueDao, PriceDao priceDao) throws IOException {

        List<Card> cards = new ArrayList<>();
        BufferedReader cardsReader = new BufferedReader(new InputStreamReader(dogefutCards));

        String cardString;
        // readLine strips the line terminator; an empty line splits into a single empty column and
        // fails when column 1 is read.
        while ((cardString = cardsReader.readLine()) != null) {
            // Plain split on commas, so no column may itself contain a comma; a name with one
            // would shift every later column.
            String[] cardArray = cardString.split(",");
            Card card = new Card();
            card.id = Integer.valueOf(cardArray[0]);
            // The name column is stored reversed and flipped back here, e.g. "cba" becomes "abc".
            card.name = new StringBuilder(cardArray[1]).reverse().toString();
            card.position = cardArray[2];
            card.overall = Integer.valueOf(cardArray[3]);
            card.vals = new HashMap<>();
            // The attribute columns are not in attribute-list order: columns 4, 5 and 6 fill
            // attributes 0, 2 and 4, and columns 7, 8 and 9 fill attributes 1, 3 and 5.
            card.vals.put(Card.attributes.get(0), Integer.valueOf(cardArray[4]));
            card.vals.put(Card.attributes.get(2), Integer.valueOf(cardArray[5]));
            card.vals.put(Card.attributes.get(4), Integer.valueOf(cardArray[6]));

            card.vals.put(Card.attributes.get(1), Integer.valueOf(cardArray[7]));
            card.vals.put(Card.attributes.get(3), Integer.valueOf(cardArray[8]));
            card.vals.put(Card.attributes.get(5), Integer.valueOf(cardArray[9]));

            // The type column picks a family, and for the first four codes the tier comes from
            // overall. For example, an empty code with overall 70 fails 70 < 65, meets 70 < 75,
            // and becomes RARE_SILVER.
            String cardTypeJson = cardArray[10];
            switch (cardTypeJson) {
                // An empty code means a rare card: below 65 is bronze, 65 to 74 is silver, and 75
                // and above is gold.
                case "":
                    if (card.overall < 65) {
                        card.cardType = CardType.RARE_BRONZE;
                    } else if (card.overall < 75) {
                        card.cardType = CardType.RARE_SILVER;
                    } else {
                        card.cardType = CardType.RARE_GOLD;
                    }
                    break;
                case "NR":
                    if (card.overall < 65) {
                        card.cardType = CardType.NONRARE_BRONZE;
                    } else if (card.overall < 75) {
                        card.cardType = CardType.NONRARE_SILVER;
                    } else {
                        card.cardType = CardType.NONRARE_GOLD;
                    }
                    break;
                // For this code and for "RED" there is no bronze tier; any overall below 75 gives
                // the silver variant.
                case "IF":
                    if (card.overall < 65) {
                        card.cardType = CardType.TOTW_SILVER;
                    } else if (card.overall < 75) {
                        card.cardType = CardType.TOTW_SILVER;
                    } else {
                        card.cardType = CardType.TOTW_GOLD;
                    }
                    break;
                case "RED":
                    if (card.overall < 65) {
                        card.cardType = CardType.RED_SILVER;
                    } else if (card.overall < 75) {
                        card.cardType = CardType.RED_SILVER;
                    } else {
                        card.cardType = CardType.RED_GOLD;
                    }
                    break;
                // Any other code must equal a CardType constant name exactly, case included. A
                // failed enum lookup is replaced by an exception naming the bad code.
                default:
                    try {
                        card.cardType = CardType.valueOf(cardTypeJson);
                    } catch (Exception e) {
                        throw new RuntimeException("Wrong card type: " + cardTypeJson);
                    }
            }

            // Derived from the type, so it must come after the switch has set cardType.
            card.old = !card.cardType.isDropable();

            card.playerId = Integer.valueOf(cardArray[11]);
            card.nationId = Integer.valueOf(cardArray[12]);
            card.clubId = Integer.valueOf(cardArray[13]);
            card.leagueId = Integer.valueOf(cardArray[14]);

            // Each lookup returns null for an unknown id; the checks below decide which nulls are
            // fatal.
            card.nation = nationDao.findById(card.nationId);
            card.club = clubDao.findById(card.clubId);
            card.league = leagueDao.findById(card.leagueId);


            // A league id of 0 may have no league, but any other id must resolve. A card whose
            // club belongs to a different league is only logged, and only when the card's own
            // league is not hidden.
            if (card.leagueId != 0 && card.league == null) {
                throw new RuntimeException("Unknown league: [" + card.leagueId + "]");
            } else {
                if (card.club != null && card.leagueId != card.club.leagueId) {
                    if (card.league != null && !card.league.hidden) {
                        Log.d("smok", "Niezgodna league: [" + card.id + " : " + card.club.leagueId + " vs " + card.leagueId);
                    }
                }
            }
            // Nations follow the same rule: id 0 may stay unresolved, and any other id must exist.
            if (card.nationId != 0 && card.nation == null) {
                throw new RuntimeException("Unknown league: [" + card.nationId + "]");
            }

            // Priced last, after the type, ids and lookups are set, so the price DAO receives a
            // fully filled card.
            card.price = priceDao.getCardPrice(card);


            cards.add(card);

            // Diagnostic only: for cards rated 83 or more it logs a missing club or a club whose
            // png flag is false; nothing is changed or rejected.
            if (card.overall >= 83) {
                if (card.club == null) {
                    Log.d("smok", "no club: " + card.clubId);
                } else if (card.club.png != true) {
                    Log.d("smok", "no club2 " + card.clubId + "  " + card.club.shortName);
                }
            }
        }
        cardsReader.close();
        return cards;
    }


    /**
     * Builds a map from formation name to formation; a later entry with the same name replaces the
     * earlier one. Each entry needs a name, a positions array and a links object keyed "1" to
     * "11", with an int array under each key.
     */
    public static Map<String, SBFormation> parseFormationsJsonData(String jsonData) {
        Map<String, SBFormation> formations = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                SBFormation formation = new SBFormation();
                formation.name = jsonObject.getString("name");

                List<String> positions = new ArrayList<String>();
                JSONArray positionsJSONArray = jsonObject.getJSONArray("positions");
                for (int j = 0; j < positionsJSONArray.length(); j++) {
                    positions.add(positionsJSONArray.getString(j));
                }
                formation.positionsNames = positions;
                List<SBPosition> sbPositions = new ArrayList();

                JSONObject links = jsonObject.getJSONObject("links");

                // Exactly eleven positions are built whatever the array length. Fewer than eleven
                // position names, or a missing links key, throws. Names past the eleventh stay in
                // positionsNames but get no SBPosition.
                for (int j = 0; j < 11; j++) {
                    SBPosition sbPosition = new SBPosition();

                    List<Integer> sbLinks = new ArrayList();
                    // Positions are numbered from 1 to match the links keys, so index 0 becomes
                    // number 1 and reads key "1".
                    sbPosition.positionNum = j + 1;
                    sbPosition.positionName = positions.get(j);

                    JSONArray linksArray = links.getJSONArray(String.valueOf(j + 1));
                    for (int k = 0; k < linksArray.length(); k++) {
                        int value = linksArray.getInt(k);
                        sbLinks.add(value);
                    }
                    sbPosition.links = sbLinks;
                    sbPositions.add(sbPosition);
                }

                formation.positions = sbPositions;
                formations.put(formation.name, formation);
            }
            return formations;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns clubs in array order. Every key is required, and a single missing one fails the
     * whole parse.
     */
    public static List<Club> parseClubsJsonData(String jsonData) {
        List<Club> clubs = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Club club = new Club();
                club.code = jsonObject.getString("code");
                club.id = jsonObject.getInt("id");
                club.leagueId = jsonObject.getInt("leagueId");
                club.rarity = jsonObject.getInt("rarity");
                club.shortName = jsonObject.getString("shortName");
                club.png = jsonObject.getBoolean("png");
                clubs.add(club);
            }
            return clubs;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns leagues in array order, with every key required.
     */
    public static List<League> parseLeaguesJsonData(String jsonData) {
        List<League> leagues = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                League league = new League();
                league.code = jsonObject.getString("code");
                league.id = jsonObject.getInt("id");
                league.flagId = jsonObject.getInt("flagId");
                // The JSON stores hidden as an int: exactly 1 means hidden, and any other value
                // means visible.
                league.hidden = jsonObject.getInt("hidden") == 1;
                league.id = jsonObject.getInt("id");
                league.name = jsonObject.getString("name");
                league.png = jsonObject.getBoolean("png");
                leagues.add(league);
            }
            return leagues;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses pack definitions in array order. Name, id, type, text_color, file_name and price are
     * required. Each chance and guarantee key is optional and overwrites its Case field only when
     * present, so absent keys keep whatever value Case starts with.
     */
    public static List<Case> parsePacksJsonData(String jsonData) {
        List<Case> cases = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String code = jsonObject.getString("id");
                String type = jsonObject.getString("type");

                Case cardCase = new Case();

                cardCase.code = code;
                cardCase.name = name;
                cardCase.textColor = jsonObject.getString("text_color");
                cardCase.fileName = jsonObject.getString("file_name");

                // Maps the type string to a case type. Every type except "pack" also fixes
                // packSubType here; "pack" gets its subtype from the block below. An unrecognised
                // type throws before any optional field is read.
                switch (type) {
                    case "case":
                        cardCase.caseType = Case.CaseType.CASE;
                        cardCase.packSubType = PackSubType.CASE;
                        break;
                    case "pack":
                        cardCase.caseType = Case.CaseType.PACK;
                        break;
                    case "scratch":
                        cardCase.caseType = Case.CaseType.SCRATCH;
                        cardCase.packSubType = PackSubType.SCRATCH;
                        break;
                    case "llama":
                        cardCase.caseType = Case.CaseType.LLAMA;
                        cardCase.packSubType = PackSubType.LLAMA;
                        break;
                    case "wheel":
                        cardCase.caseType = Case.CaseType.WHEEL;
                        cardCase.packSubType = PackSubType.WHEEL;

                        break;
                    case "pick":
                        cardCase.caseType = Case.CaseType.PLAYER_PICK;
                        cardCase.packSubType = PackSubType.PLAYER_PICK;

                        break;
                    default:
                        throw new RuntimeException("Wrong case type: " + cardCase.caseType);

                }

                // A pack without a subtype key becomes a classic pack. A subtype string not listed
                // here leaves packSubType unassigned by this method.
                if (type.equals("pack")) {
                    String subType = null;
                    if (jsonObject.has("subtype")) {
                        subType = jsonObject.getString("subtype");
                    }
                    if (subType != null) {
                        switch (subType) {
                            case "plus":
                                cardCase.packSubType = PackSubType.PLUS_PACK;
                                break;
                            case "special":
                                cardCase.packSubType = PackSubType.SPECIAL_PACK;
                                break;
                            case "nation":
                                cardCase.packSubType = PackSubType.NATION_PACK;
                                break;
                            case "league":
                                cardCase.packSubType = PackSubType.LEAGUE_PACK;
                                break;
                            case "position":
                                cardCase.packSubType = PackSubType.POSITION_PACK;
                                break;
                            case "attribute":
                                cardCase.packSubType = PackSubType.ATTRIBUTES_PACK;
                                break;
                        }
                    } else {
                        cardCase.packSubType = PackSubType.CLASSIC_PACK;
                    }
                }

                if (jsonObject.has("scream")) {
                    cardCase.screamChance = jsonObject.getInt("scream");
                }
                if (jsonObject.has("swap")) {
                    cardCase.swapChance = jsonObject.getInt("swap");
                }
                if (jsonObject.has("bronze")) {
                    cardCase.bronzeChance = jsonObject.getInt("bronze");
                }
                if (jsonObject.has("gold")) {
                    cardCase.goldChance = jsonObject.getInt("gold");
                }
                if (jsonObject.has("silver")) {
                    cardCase.silverChance = jsonObject.getInt("silver");
                }
                if (jsonObject.has("totw")) {
                    cardCase.totwChance = jsonObject.getInt("totw");
                }
                if (jsonObject.has("toty")) {
                    cardCase.totyChance = jsonObject.getInt("toty");
                }
                if (jsonObject.has("tots")) {
                    cardCase.totsChance = jsonObject.getInt("tots");
                }
                if (jsonObject.has("otw")) {
                    cardCase.otwChance = jsonObject.getInt("otw");
                }
                if (jsonObject.has("legend")) {
                    cardCase.legendChance = jsonObject.getInt("legend");
                }
                if (jsonObject.has("futmas")) {
                    cardCase.futmasChance = jsonObject.getInt("futmas");
                }
                if (jsonObject.has("midfielder_guarantee")) {
                    cardCase.midfielderGuarantee = jsonObject.getInt("midfielder_guarantee");
                }
                if (jsonObject.has("forward_guarantee")) {
                    cardCase.forwardGuarantee = jsonObject.getInt("forward_guarantee");
                }
                if (jsonObject.has("pac_guarantee")) {
                    cardCase.pacGuarantee = jsonObject.getInt("pac_guarantee");
                }
                if (jsonObject.has("phy_guarantee")) {
                    cardCase.phyGuarantee = jsonObject.getInt("phy_guarantee");
                }
                if (jsonObject.has("sho_guarantee")) {
                    cardCase.shoGuarantee = jsonObject.getInt("sho_guarantee");
                }
                if (jsonObject.has("dri_guarantee")) {
                    cardCase.driGuarantee = jsonObject.getInt("dri_guarantee");
                }
                if (jsonObject.has("goalkeeper_guarantee")) {
                    cardCase.goalkeeperGuarantee = jsonObject.getInt("goalkeeper_guarantee");
                }
                if (jsonObject.has("defender_guarantee")) {
                    cardCase.defenderGuarantee = jsonObject.getInt("defender_guarantee");
                }
                if (jsonObject.has("ratings_refresh_guarantee")) {
                    cardCase.ratingsRefreshGuarantee = jsonObject.getInt("ratings_refresh_guarantee");
                }
                if (jsonObject.has("last_totw_guarantee")) {
                    cardCase.lastTotwGuarantee = jsonObject.getInt("last_totw_guarantee");
                }
                if (jsonObject.has("old_totw_guarantee")) {
                    cardCase.oldTotwGuarantee = jsonObject.getInt("old_totw_guarantee");
                }
                if (jsonObject.has("tots_guarantee")) {
                    cardCase.totsGuarantee = jsonObject.getInt("tots_guarantee");
                }
                if (jsonObject.has("tots92_guarantee")) {
                    cardCase.tots92Guarantee = jsonObject.getInt("tots92_guarantee");
                }
                if (jsonObject.has("bir_guarantee")) {
                    cardCase.birGuarantee = jsonObject.getInt("bir_guarantee");
                }
                if (jsonObject.has("totks_guarantee")) {
                    cardCase.totksGuarantee = jsonObject.getInt("totks_guarantee");
                }
                if (jsonObject.has("rank_guarantee")) {
                    cardCase.rankGuarantee = jsonObject.getInt("rank_guarantee");
                }
                if (jsonObject.has("summer_transfer")) {
                    cardCase.summerTransfer = jsonObject.getInt("summer_transfer");
                }
                if (jsonObject.has("bronze_guarantee")) {
                    cardCase.bronzeGuarantee = jsonObject.getInt("bronze_guarantee");
                }
                if (jsonObject.has("red_guarantee")) {
                    cardCase.redGuarantee = jsonObject.getInt("red_guarantee");
                }
                if (jsonObject.has("undroppable_guarantee")) {
                    cardCase.undroppableGuarantee = jsonObject.getInt("undroppable_guarantee");
                }
                if (jsonObject.has("ptg_guarantee")) {
                    cardCase.ptgGuarantee = jsonObject.getInt("ptg_guarantee");
                }
                if (jsonObject.has("futmas_guarantee")) {
                    cardCase.futmasGuarantee = jsonObject.getInt("futmas_guarantee");
                }
                if (jsonObject.has("optimus_guarantee")) {
                    cardCase.optimusGuarantee = jsonObject.getInt("optimus_guarantee");
                }
                if (jsonObject.has("toty_guarantee")) {
                    cardCase.totyGuarantee = jsonObject.getInt("toty_guarantee");
                }
                if (jsonObject.has("green_guarantee")) {
                    cardCase.greenGuarantee = jsonObject.getInt("green_guarantee");
                }
                if (jsonObject.has("silver_guarantee")) {
                    cardCase.silverGuarantee = jsonObject.getInt("silver_guarantee");
                }
                if (jsonObject.has("gold_guarantee")) {
                    cardCase.goldGuarantee = jsonObject.getInt("gold_guarantee");
                }
                if (jsonObject.has("chl_guarantee")) {
                    cardCase.chlGuarantee = jsonObject.getInt("chl_guarantee");
                }
                // The future, totgs and motms chances are read here but are not part of the chance
                // sum checked below.
                if (jsonObject.has("future")) {
                    cardCase.futureChance = jsonObject.getInt("future");
                }
                if (jsonObject.has("totgs")) {
                    cardCase.totgsChance = jsonObject.getInt("totgs");
                }
                if (jsonObject.has("motms")) {
                    cardCase.motmChance = jsonObject.getInt("motms");
                }
                if (jsonObject.has("totw_guarantee")) {
                    cardCase.totwGuarantee = jsonObject.getInt("totw_guarantee");
                }
                if (jsonObject.has("totw_84_guarantee")) {
                    cardCase.totw84Guarantee = jsonObject.getInt("totw_84_guarantee");
                }
                if (jsonObject.has("motm_guarantee")) {
                    cardCase.motmGuarantee = jsonObject.getInt("motm_guarantee");
                }
                if (jsonObject.has("otw_guarantee")) {
                    cardCase.otwGuarantee = jsonObject.getInt("otw_guarantee");
                }
                if (jsonObject.has("scream_guarantee")) {
                    cardCase.screamGuarantee = jsonObject.getInt("scream_guarantee");
                }
                // Unlike the other optional keys, hidden is read as a boolean.
                if (jsonObject.has("hidden")) {
                    cardCase.hidden = jsonObject.getBoolean("hidden");
                }
                if (jsonObject.has("legend_guarantee")) {
                    cardCase.legendGuarantee = jsonObject.getInt("legend_guarantee");
                }
                if (jsonObject.has("special_guarantee")) {
                    cardCase.specialGuarantee = jsonObject.getInt("special_guarantee");
                }
                if (jsonObject.has("nationId")) {
                    cardCase.nationId = jsonObject.getInt("nationId");
                }
                if (jsonObject.has("leagueId")) {
                    cardCase.leagueId = jsonObject.getInt("leagueId");
                }
                if (jsonObject.has("player_count")) {
                    cardCase.playerCount = jsonObject.getInt("player_count");
                }
                // A player pick must give both overall bounds; if either key is missing, the whole
                // file is rejected.
                if (cardCase.caseType == Case.CaseType.PLAYER_PICK) {
                    if (jsonObject.has("min_pick")) {
                        cardCase.minOverallPlayerPick = jsonObject.getInt("min_pick");
                    } else {
                        throw new RuntimeException("player pick pack should have min_pick");
                    }
                    if (jsonObject.has("max_pick")) {
                        cardCase.maxOverallPlayerPick = jsonObject.getInt("max_pick");
                    } else {
                        throw new RuntimeException("player pick pack should have max_pick");
                    }
                }

                // Checked only for plain packs: the eleven listed chance fields must add up to
                // more than zero. For example, gold 30 plus silver 70 gives 100 and passes; a pack
                // that sets none of these keys relies on the Case defaults and fails if they sum
                // to 0 or less.
                if (cardCase.caseType == Case.CaseType.PACK) {
                    int sumChances = cardCase.goldChance + cardCase.silverChance + cardCase.bronzeChance + cardCase.legendChance
                            + cardCase.totwChance + cardCase.otwChance + cardCase.totyChance + cardCase.totsChance + cardCase.screamChance
                            + cardCase.swapChance + cardCase.futmasChance;
                    if (sumChances <= 0) {
                        throw new RuntimeException("chances shoud be greater  then 0, current: " + sumChances);
                    }
                }

                // Price is required for every case type and is read last, so a missing price fails
                // only after every other check has passed.
                int price = jsonObject.getInt("price");

                // Stored through a setter, unlike every other value set in this method.
                cardCase.setAntiHackPrice(price);

                cases.add(cardCase);
            }

            return cases;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a squad-building card from a loaded card. A non-null shortPos replaces the card's own
     * position. A card with no resolved club or league gets an empty string for that code, not
     * null. longNames is passed to getShortName to choose the name form.
     */
    public static SBCard cardToSBCard(Card card, int i, boolean longNames, String shortPos) {
        String pos = shortPos != null ? shortPos : card.position;
        Club club = card.club;
        League league = card.league;
        return new SBCardImpl(card.id, i, card.playerId, card.nationId,
                card.leagueId, card.overall, pos, card.clubId, card.getShortName(longNames),
                card.cardType, club == null ? "" : club.code, league != null ? league.code : "");
    }

    /**
     * Builds a rank-to-price map; if a rank appears twice, the last price wins. Each stored value
     * is the JSON price minus 123456, e.g. 124456 becomes 1000, so callers only ever see the
     * adjusted value.
     */
    public static Map<Integer, Integer> parsePriceJsonData(String jsonData) {
        Map<Integer, Integer> prices = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int rank = jsonObject.getInt("rank");
                int price = jsonObject.getInt("price");
                prices.put(rank, price - 123456);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return prices;
    }

}
