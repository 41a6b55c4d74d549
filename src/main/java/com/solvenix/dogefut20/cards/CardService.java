/*
 * Joins the card catalogue, the prices and the player's owned cards and items. Pack generation
 * builds a DrawCardService for the case, hands it what the player owns, sorts and prices the
 * result and, when storing, writes each item through the DAOs and updates the StateService
 * counters. Owned cards and items are loaded lazily into maps keyed by inventory id, and each add,
 * remove or flag update changes the DAO and the map together. A card list sorted by card id is
 * cached and dropped on every card change, and purgeCardsFromMem drops all three caches so the
 * next access rereads the store.
 */
package com.solvenix.dogefut20.cards;

import com.solvenix.dogefut20.app.CardComparator;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.career.AttributesWizard;
import com.solvenix.dogefut20.career.PlayerPosition;
import com.solvenix.dogefut20.career.XPLevel;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.cases.CaseDao;
import com.solvenix.dogefut20.draw.DrawCardService;
import com.solvenix.dogefut20.draw.PackInfo;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.ClubDao;
import com.solvenix.dogefut20.gamemodel.LeagueDao;
import com.solvenix.dogefut20.gamemodel.Nation;
import com.solvenix.dogefut20.gamemodel.NationDao;
import com.solvenix.dogefut20.gamemodel.PositionChangeCard;
import com.solvenix.dogefut20.gamemodel.PriceDao;
import com.solvenix.dogefut20.inventory.InventoryDao;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.OpenPackMission;
import com.solvenix.dogefut20.mycases.MyPack;
import com.solvenix.dogefut20.mycases.MyPacksDao;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Facade over the card data, the player's inventory and the draws. Draws go through
 * DrawCardService. The inventory is read from InventoryDao once and kept in memory, so callers get
 * the same InventoryCard and InventoryItem objects until purgeCardsFromMem.
 */
public class CardService {

    /**
     * While this code is recorded, real player names are shown.
     */
    private static final String TRUE_NAMES_CODE = "TRUENAMES";
    /**
     * Number of cards returned by generatePickDraw.
     */
    private static final int PICK_COUNT = 5;
    /**
     * Upper limit on the cards returned by getTop12Players.
     */
    private static final int TOP_PLAYERS_COUNT = 12;
    /**
     * Positions that getCareerCard treats as wingers when it builds attributes.
     */
    private static final List<String> WINGER_POSITIONS = Arrays.asList("LW", "RW", "LM", "RM");

    /**
     * A fixed-size list from Arrays.asList. getPlayerPositions hands out this same list, so adding
     * to it or removing from it throws.
     */
    private static final List<PlayerPosition> playerPositions = Arrays.asList(
            new PlayerPosition("GK", "Goalkeeper"),
            new PlayerPosition("RB", "Right Back"),
            new PlayerPosition("RWB", "Right Wing Back"),
            new PlayerPosition("CB", "Centre Back"),
            new PlayerPosition("LB", "Left Back"),
            new PlayerPosition("LWB", "Left Wing Back"),
            new PlayerPosition("CDM", "Defensive Midfielder"),
            new PlayerPosition("CM", "Central Midfielder"),
            new PlayerPosition("CAM", "Attacking Midfielder"),
            new PlayerPosition("RM", "Right Midfielder"),
            new PlayerPosition("LM", "Left Midfielder"),
            new PlayerPosition("RW", "Right Winger"),
            new PlayerPosition("LW", "Left Winger"),
            new PlayerPosition("CF", "Centre Forward"),
            new PlayerPosition("ST", "Striker"));

    private Random random;
    private CardDao cardDao;
    private StateService stateService;
    private NationDao nationDao;
    private InventoryDao inventoryDao;
    private PriceDao priceDao;
    private ClubDao clubDao;
    private MyPacksDao myPacksDao;
    private CaseDao caseDao;
    private LeagueDao leagueDao;

    // Loaded on first use, keyed by inventory id; null after purgeCardsFromMem.
    private Map<Integer, InventoryCard> inventoryCards;
    private Map<Integer, InventoryItem> inventoryItems;
    // inventoryCards ordered by card id, rebuilt after every change.
    private List<InventoryCard> inventoryList;

    public CardService(Random random, CardDao cardDao, StateService stateService, NationDao nationDao,
                       InventoryDao inventoryDao, PriceDao priceDao, ClubDao clubDao, MyPacksDao myPacksDao,
                       CaseDao caseDao, LeagueDao leagueDao) {
        this.random = random;
        this.cardDao = cardDao;
        this.stateService = stateService;
        this.nationDao = nationDao;
        this.inventoryDao = inventoryDao;
        this.priceDao = priceDao;
        this.clubDao = clubDao;
        this.myPacksDao = myPacksDao;
        this.caseDao = caseDao;
        this.leagueDao = leagueDao;
    }

    /**
     * Returns -1, 0 or 1 without subtracting, so extreme values cannot overflow. Example:
     * compareInts(3, 7) is -1.
     */
    public static int compareInts(int x, int y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }

    public static List<PlayerPosition> getPlayerPositions() {
        return playerPositions;
    }

    public PackInfo generatePack(Case aCase, boolean store) {
        // Uses the Random the service was built with.
        return generatePack(aCase, store, random);
    }

    /**
     * The best player card comes first and items that are not player cards come last. With store
     * true the pack counts as opened, every drawn item is added to the inventory (a player pick
     * goes to the owned packs) and the pack may become the best one.
     */
    public PackInfo generatePack(Case aCase, boolean store, Random random) {
        // A new DrawCardService is made for each pack and bound to that case and the current club
        // list.
        DrawCardService drawCardService = new DrawCardService(random, aCase, cardDao, clubDao.getList());
        // The draw receives what the player already owns: the card ids, the club ids, the
        // position-change card ids and the total number of owned packs.
        List<CardInfo> cards = drawCardService.generatePack(getUniqueCardIds(), getOwnedClubIds(),
                getOwnedPosCardIds(), caseDao, getOwnedPacksCount());

        final CardComparator cardComparator = new CardComparator();
        // Player cards are ordered by CardComparator, and every player card sorts before every
        // other item. Two non-card items compare equal, and Collections.sort is stable, so they
        // keep the order the draw gave them.
        Collections.sort(cards, (c1, c2) -> {
            if (c1.isCard() && c2.isCard()) {
                return cardComparator.compare(c1.card, c2.card);
            }
            return compareInts(c1.isCard() ? 0 : 1, c2.isCard() ? 0 : 1);
        });

        PackInfo packInfo = new PackInfo();
        packInfo.cards = cards;
        // Priced before anything is stored, so the score is the same whether or not store is set.
        packInfo.price = calcPackScore(cards);

        if (store) {
            // Each CardInfo gets a reference to what was stored, an inventory card, an inventory
            // item or an owned-pack id, so the caller can act on it afterwards.
            for (CardInfo cardInfo : cards) {
                if (cardInfo.isCard()) {
                    cardInfo.inventoryCard = addInventoryCard(cardInfo.card, null);
                } else if (cardInfo.isClub()) {
                    cardInfo.inventoryItem = addToInventoryItemInner(cardInfo.club);
                } else if (cardInfo.isPosCard()) {
                    cardInfo.inventoryItem = addToInventoryItemInner(cardInfo.positionChangeCard);
                } else if (cardInfo.isPlayerPick()) {
                    cardInfo.inventoryPlayerPackId = myPacksDao.insertCase(cardInfo.playerPickPack.code);
                }
            }

            // Cases and packs have separate counters, and both kinds count towards
            // OpenPackMission.
            if (aCase.isCase()) {
                stateService.increaseOpenedCaseCount();
            } else {
                stateService.increaseOpenedPackCount();
            }
            MissionManager.increaseMissionCount(stateService, OpenPackMission.class);

            // Only a strictly higher score becomes the best. Example: with a best of 5000, a pack
            // worth 5000 is not marked best.
            if (packInfo.price > stateService.getBestPackScore()) {
                packInfo.isBest = true;
                stateService.setBestPackScore(packInfo.price);
            }
        }
        return packInfo;
    }

    /**
     * Five different droppable cards rated from minOvr to maxOvr.
     */
    public List<Card> generatePickDraw(Random random, int minOvr, int maxOvr) {
        // Only cards not marked old and rated within minOvr to maxOvr, both inclusive, enter the
        // pool.
        List<Card> pool = new ArrayList<>();
        for (Card card : cardDao.getList()) {
            if (!card.old && card.overall >= minOvr && card.overall <= maxOvr) {
                pool.add(card);
            }
        }
        Collections.shuffle(pool, random);
        // The pool must hold at least PICK_COUNT cards, because subList(0, 5) is taken; the copy
        // frees the result from the shuffled pool.
        return new ArrayList<>(pool.subList(0, PICK_COUNT));
    }

    /**
     * The drawn card is not stored; the caller adds it once it is revealed.
     */
    public LLamaDraw generateLlamaDraw(Case aCase) {
        // Uses the service's own Random and a new DrawCardService for the case.
        return new DrawCardService(random, aCase, cardDao, clubDao.getList()).generateLlamaDraw();
    }

    /**
     * The coin value of everything in the pack.
     */
    public int calcPackScore(List<CardInfo> cards) {
        // An empty list scores 0.
        int score = 0;
        for (CardInfo cardInfo : cards) {
            score += cardInfo.getPrice(priceDao);
        }
        return score;
    }

    public int getBestPackScore() {
        return stateService.getBestPackScore();
    }

    public int getCardPrice(Card card) {
        return priceDao.getCardPrice(card);
    }

    private Map<Integer, InventoryCard> getInventoryCards() {
        // Loaded once. LinkedHashMap keeps the order in which the DAO returned the cards.
        if (inventoryCards == null) {
            inventoryCards = new LinkedHashMap<>();
            for (InventoryCard inventoryCard : inventoryDao.getInventoryCards()) {
                inventoryCards.put(inventoryCard.inventoryId, inventoryCard);
            }
        }
        return inventoryCards;
    }

    /**
     * A new list ordered by card id, so copies of one card are next to each other.
     */
    public List<InventoryCard> getInventoryList() {
        // Sorted by card id and then by inventory id. Example: (card 5, inv 9), (card 2, inv 4),
        // (card 5, inv 3) become (2, 4), (5, 3), (5, 9).
        if (inventoryList == null) {
            inventoryList = new ArrayList<>(getInventoryCards().values());
            Collections.sort(inventoryList, (c1, c2) -> {
                int result = compareInts(c1.card.id, c2.card.id);
                return result != 0 ? result : compareInts(c1.inventoryId, c2.inventoryId);
            });
        }
        // A copy of the cached list is returned, so callers can reorder it; the InventoryCard
        // objects inside are still shared.
        return new ArrayList<>(inventoryList);
    }

    public InventoryCard getInventoryCard(int inventoryId) {
        return getInventoryCards().get(inventoryId);
    }

    public InventoryCard findCardByCardIdInInventory(int cardId) {
        // Returns the first copy in map order, or null when no copy of that card is owned.
        for (InventoryCard inventoryCard : getInventoryCards().values()) {
            if (inventoryCard.card.id == cardId) {
                return inventoryCard;
            }
        }
        return null;
    }

    public boolean cardExistsInInventroy(int inventoryId) {
        return getInventoryCards().containsKey(inventoryId);
    }

    /**
     * Returns the inventory id of the new copy.
     */
    public int addToInventory(Card card) {
        // The new copy has no changed position.
        return addInventoryCard(card, null).inventoryId;
    }

    public int addToInventory(int cardId) {
        return addToInventory(cardDao.findById(cardId));
    }

    /**
     * Cards received in a trade get new inventory ids and keep their changed position.
     */
    public void addInventoryCards(List<InventoryCard> cards) {
        for (InventoryCard inventoryCard : cards) {
            addInventoryCard(inventoryCard.card, inventoryCard.changedPosition);
        }
    }

    /**
     * The DAO insert comes first because it assigns the inventory id that keys the map. Dropping
     * the sorted list makes the next getInventoryList rebuild it with the new card.
     */
    private InventoryCard addInventoryCard(Card card, String changedPosition) {
        InventoryCard inventoryCard = inventoryDao.insertCard(card, changedPosition);
        getInventoryCards().put(inventoryCard.inventoryId, inventoryCard);
        inventoryList = null;
        return inventoryCard;
    }

    public void removeFromInventory(InventoryCard inventoryCard) {
        removeFromInventory(inventoryCard.inventoryId);
    }

    public void removeFromInventory(int inventoryId) {
        // Removing an id that is not in the map leaves the map as it was; the sorted list is
        // dropped in either case.
        inventoryDao.deleteCard(inventoryId);
        getInventoryCards().remove(inventoryId);
        inventoryList = null;
    }

    /**
     * The flag is also set on the kept copy when the caller holds another object for the same id.
     */
    public void updateOnSale(InventoryCard inventoryCard, boolean onSale) {
        // Written to the DAO, then to the passed object, then to the object kept in the map, which
        // may be a different instance.
        inventoryDao.updateCardOnSale(inventoryCard.inventoryId, onSale);
        inventoryCard.onSale = onSale;
        InventoryCard kept = getInventoryCards().get(inventoryCard.inventoryId);
        if (kept != null) {
            kept.onSale = onSale;
        }
    }

    public void updateFavorities(InventoryCard inventoryCard, boolean favorite) {
        inventoryDao.updateCardFavorite(inventoryCard.inventoryId, favorite);
        inventoryCard.favorite = favorite;
        InventoryCard kept = getInventoryCards().get(inventoryCard.inventoryId);
        if (kept != null) {
            kept.favorite = favorite;
        }
    }

    /**
     * Gives the card a new position; it keeps its inventory id, favourite flag and sale state.
     */
    public void updateChangedPosition(InventoryCard inventoryCard, String changedPosition) {
        // Same update order as updateOnSale; the sorted list is kept because card ids do not
        // change.
        inventoryDao.updateCardChangedPosition(inventoryCard.inventoryId, changedPosition);
        inventoryCard.changedPosition = changedPosition;
        InventoryCard kept = getInventoryCards().get(inventoryCard.inventoryId);
        if (kept != null) {
            kept.changedPosition = changedPosition;
        }
    }

    /**
     * Ids of the cards the player owns.
     */
    public Set<Integer> getUniqueCardIds() {
        // A set, so several copies of one card give a single id.
        Set<Integer> ids = new HashSet<>();
        for (InventoryCard inventoryCard : getInventoryCards().values()) {
            ids.add(inventoryCard.card.id);
        }
        return ids;
    }

    /**
     * Each owned card once.
     */
    public List<Card> getMyUniqueCardsForFilters() {
        // LinkedHashSet keeps the first-seen order of the list sorted by card id, and cards equal
        // under Card's equals appear once.
        Set<Card> cards = new LinkedHashSet<>();
        for (InventoryCard inventoryCard : getInventoryList()) {
            cards.add(inventoryCard.card);
        }
        return new ArrayList<>(cards);
    }

    /**
     * How many player cards the player owns; callers stop opening packs at 150000.
     */
    public int getPlayersCount() {
        // Counts every copy, not only distinct cards.
        return getInventoryCards().size();
    }

    public int getAllCardsCount() {
        return cardDao.getCount();
    }

    /**
     * The coin value of all owned cards.
     */
    public long getScore() {
        // Sums every copy, so two copies of a card count twice; a long holds the total.
        long score = 0;
        for (InventoryCard inventoryCard : getInventoryCards().values()) {
            score += getCardPrice(inventoryCard.card);
        }
        return score;
    }

    /**
     * The most valuable different cards the player owns; price is their total value.
     */
    public PackInfo getTop12Players() {
        List<Card> cards = getMyUniqueCardsForFilters();
        // c2 and c1 are swapped, so the most valuable cards come first.
        Collections.sort(cards, (c1, c2) -> compareInts(getCardPrice(c2), getCardPrice(c1)));

        PackInfo packInfo = new PackInfo();
        packInfo.cards = new ArrayList<>();
        // With fewer than TOP_PLAYERS_COUNT owned cards, all of them are returned.
        for (Card card : cards.subList(0, Math.min(TOP_PLAYERS_COUNT, cards.size()))) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.card = card;
            packInfo.cards.add(cardInfo);
            packInfo.price += getCardPrice(card);
        }
        return packInfo;
    }

    /**
     * Drops the inventory kept in memory, so it is read again from the store (after a reset).
     */
    public void purgeCardsFromMem() {
        // All three are cleared together, so none of them keeps data from before the reset.
        inventoryCards = null;
        inventoryItems = null;
        inventoryList = null;
    }

    private Map<Integer, InventoryItem> getInventoryItems() {
        // Loaded once and keyed by inventoryItemId in the order the DAO returned the items.
        if (inventoryItems == null) {
            inventoryItems = new LinkedHashMap<>();
            for (InventoryItem inventoryItem : inventoryDao.getInventoryItems()) {
                inventoryItems.put(inventoryItem.inventoryItemId, inventoryItem);
            }
        }
        return inventoryItems;
    }

    /**
     * A new list, which callers may sort.
     */
    public List<InventoryItem> getInventoryClubList() {
        List<InventoryItem> clubs = new ArrayList<>();
        for (InventoryItem inventoryItem : getInventoryItems().values()) {
            // Items with a club are badges; the others are position-change cards.
            if (inventoryItem.club != null) {
                clubs.add(inventoryItem);
            }
        }
        return clubs;
    }

    public List<InventoryItem> getInventoryCardPosList() {
        List<InventoryItem> posCards = new ArrayList<>();
        for (InventoryItem inventoryItem : getInventoryItems().values()) {
            if (inventoryItem.positionChangeCard != null) {
                posCards.add(inventoryItem);
            }
        }
        return posCards;
    }

    /**
     * Distinct club ids, handed to the draw in generatePack.
     */
    private Set<Integer> getOwnedClubIds() {
        Set<Integer> ids = new HashSet<>();
        for (InventoryItem inventoryItem : getInventoryClubList()) {
            ids.add(inventoryItem.club.id);
        }
        return ids;
    }

    private Set<Integer> getOwnedPosCardIds() {
        Set<Integer> ids = new HashSet<>();
        for (InventoryItem inventoryItem : getInventoryCardPosList()) {
            ids.add(inventoryItem.positionChangeCard.id);
        }
        return ids;
    }

    private int getOwnedPacksCount() {
        int count = 0;
        // Adds up the count of every owned pack entry, so two of one pack count as 2.
        for (MyPack myPack : myPacksDao.getMyCasesList()) {
            count += myPack.count;
        }
        return count;
    }

    /**
     * False when the item was no longer stored.
     */
    public boolean removeInventoryItem(InventoryItem inventoryItem) {
        return removeInventoryItem(inventoryItem.inventoryItemId);
    }

    public boolean removeInventoryItem(int inventoryItemId) {
        // The item leaves memory even if the DAO reports that it was no longer stored.
        getInventoryItems().remove(inventoryItemId);
        return inventoryDao.deleteItem(inventoryItemId);
    }

    public void updateItemOnSale(InventoryItem inventoryItem, boolean onSale) {
        // Same update order as updateOnSale, for items.
        inventoryDao.updateItemOnSale(inventoryItem.inventoryItemId, onSale);
        inventoryItem.onSale = onSale;
        InventoryItem kept = getInventoryItems().get(inventoryItem.inventoryItemId);
        if (kept != null) {
            kept.onSale = onSale;
        }
    }

    public InventoryItem addToInventoryItemInner(PositionChangeCard positionChangeCard) {
        // The DAO assigns the id, and the item is then kept in the map. No sorted item list is
        // cached, so nothing else has to be dropped.
        InventoryItem inventoryItem = inventoryDao.insertPositionChangeCard(positionChangeCard);
        getInventoryItems().put(inventoryItem.inventoryItemId, inventoryItem);
        return inventoryItem;
    }

    public InventoryItem addToInventoryItemInner(Club club) {
        InventoryItem inventoryItem = inventoryDao.insertClub(club);
        getInventoryItems().put(inventoryItem.inventoryItemId, inventoryItem);
        return inventoryItem;
    }

    public boolean hasTrueName(int playerId) {
        // True for every player once the code is recorded, or for this player once their name has
        // been guessed.
        return stateService.wasCodeUsed(TRUE_NAMES_CODE) || stateService.isNameGuessed(playerId);
    }

    /**
     * Null until a career player is created. Its overall is the XP level, and its attributes are
     * built for that level and position.
     */
    public Card getCareerCard() {
        if (!stateService.isCareerPlayerCreated()) {
            return null;
        }
        // The level is worked out from the stored XP, so the overall grows as XP is added.
        int level = XPLevel.getLevelForXP(stateService.getXP()).level;
        String position = stateService.getCareerPosition();
        Card card = createProCard(level, stateService.getCareerNationId(), stateService.getCareerClubId(), position);
        // The name is set after the card is built, because the seeded Random below is derived from
        // the name.
        card.name = stateService.getCareerName();

        // Seeded by the name, so the same player always gets the same attributes for a level.
        AttributesWizard attributes = new AttributesWizard(level, SquadBuilder.isForward(position),
                SquadBuilder.isMidfielder(position), WINGER_POSITIONS.contains(position),
                SquadBuilder.isDefender(position), new Random(card.name.hashCode())).invoke();
        // Only these six attributes are set; vals stays the empty map that createProCard made.
        card.setPac(attributes.getPace());
        card.setDri(attributes.getDribbling());
        card.setSho(attributes.getShooting());
        card.setPas(attributes.getPassing());
        card.setDef(attributes.getDefending());
        card.setPhy(attributes.getPhysical());
        return card;
    }

    /**
     * The opponent's career card; the caller sets its attributes.
     */
    public Card getOponentCard(int overall, int nationId, int clubId, String pos) {
        Card card = createProCard(overall, nationId, clubId, pos);
        // Every opponent card is named "Pro".
        card.name = "Pro";
        return card;
    }

    // Card id -1 marks a career card in squads.
    private Card createProCard(int overall, int nationId, int clubId, String position) {
        // Builds a card that is not in the catalogue: ids -1, the given overall, nation and club,
        // and the career card type. With an unknown club the league fields stay unset. old is
        // true, the flag that generatePickDraw filters out.
        Card card = new Card();
        card.id = -1;
        card.playerId = -1;
        card.position = position;
        card.overall = overall;
        card.nationId = nationId;
        card.nation = nationDao.findById(nationId);
        card.clubId = clubId;
        card.club = clubDao.findById(clubId);
        if (card.club != null) {
            card.leagueId = card.club.leagueId;
            card.league = leagueDao.findById(card.leagueId);
        }
        card.cardType = CardType.CAREER_RARE_BROZNE;
        card.vals = new HashMap<>();
        card.old = true;
        return card;
    }

    /**
     * The club code, or null for an unknown club.
     */
    public String getClubForCard(int clubId) {
        // Looks the club up in the club DAO rather than in the owned items.
        Club club = clubDao.findById(clubId);
        return club != null ? club.code : null;
    }

    /**
     * For every nation: how many of its cards exist and how many of them the player owns.
     */
    public List<CountryInfo> getCountriesInfo() {
        // Every nation gets an entry, even one with no cards, in the order of the nation list.
        Map<Integer, CountryInfo> countries = new LinkedHashMap<>();
        for (Nation nation : nationDao.getList()) {
            CountryInfo countryInfo = new CountryInfo();
            countryInfo.countryId = nation.getId();
            countryInfo.name = nation.name;
            countries.put(countryInfo.countryId, countryInfo);
        }

        Set<Integer> ownedCardIds = getUniqueCardIds();
        for (Card card : cardDao.getList()) {
            // Cards whose nation is not in the list are skipped. have counts distinct owned card
            // ids, so duplicate copies do not raise it.
            CountryInfo countryInfo = countries.get(card.nationId);
            if (countryInfo != null) {
                countryInfo.all++;
                if (ownedCardIds.contains(card.id)) {
                    countryInfo.have++;
                }
            }
        }
        return new ArrayList<>(countries.values());
    }

    public CardDao getCardDao() {
        return cardDao;
    }

    public PriceDao getPriceDao() {
        return priceDao;
    }
}
