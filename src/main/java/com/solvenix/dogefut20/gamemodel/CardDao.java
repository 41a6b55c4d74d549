/*
 * Indexes the card list by card id and, in a single pass over the list, flags cards as old. These
 * are in-form cards, cards in the SBC used set other than the two icon types, and player versions
 * replaced by a club change or a later regular card. Market and concept-squad queries filter the
 * list on optional criteria. Static TOTW intervals turn a week number into a run of consecutive
 * ids.
 */
package com.solvenix.dogefut20.gamemodel;

import com.solvenix.dogefut20.sbc.SBCManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CardDao {

    private List<Card> cards;
    private Map<Integer, Card> cardIds = new HashMap<>();
    /**
     * For each playerId, the card currently held as that player's club version; the constructor's
     * id and club comparison decides which card that is.
     */
    private Map<Integer, Card> cardClubs = new HashMap<>();

    /**
     * For each playerId, the last regular card met in list order.
     */
    private Map<Integer, Card> lastRegularCards = new HashMap<>();


    private static final TotwInterval[] totwIntervals = new TotwInterval[]{
            new TotwInterval(200024),
    };

    public CardDao(List<Card> cards) {
        this.cards = cards;
        Set<Integer> usedPlayersCardIds = SBCManager.getUsedPlayersCardIds();
        for (Card card : cards) {
            if(card.cardType.isInform()){
                card.old = true;
            }
            if (usedPlayersCardIds.contains(card.id) && card.cardType != CardType.LEGEND && card.cardType != CardType.LEGENDP) {
                card.old = true;
            }
            // put replaces the entry before the check, so a duplicate id aborts construction with
            // a RuntimeException that names the id.
            Card old = cardIds.put(card.id, card);
            if (old != null) {
                throw new RuntimeException("Duplicate:" + old.id);
            }
            Card oldCard = cardClubs.get(card.playerId);
            if (oldCard == null) {
                cardClubs.put(card.playerId, card);
            } else if (card.id > oldCard.id) {
                if (card.clubId != oldCard.clubId) {
                    cardClubs.put(card.playerId, card);
                    oldCard.old = true;
                }
            } else {
                if (card.clubId != oldCard.clubId) {
                    card.old = true;
                }
            }

            // This goes by list order, not by id: of two regular cards for one player, the earlier
            // one in the list is marked old even if its id is higher.
            if (card.isRegular()) {
                Card oldRegularCard = lastRegularCards.get(card.playerId);
                if (oldRegularCard != null) {
                    oldRegularCard.old = true;
                }
                lastRegularCards.put(card.playerId, card);
            }
        }
    }

    public List<Card> getList() {
        return cards;
    }


    public Card findById(int id) {
        return cardIds.get(id);
    }

    public List<Card> getScratchesItems(String query) {
        return getList();
    }

    public int getCount(){
        return cards.size();
    }

    /**
     * Each null criterion is skipped; excluded holds card ids and must not be null.
     */
    public List<Card> getCardsForMarket(Integer nationId, Integer overall, CardType cardType, Integer leagueId, Integer clubId, String position, Set<Integer> excluded) {
        List<Card> list = new ArrayList<>();
        for (Card card : cards) {
            if((nationId == null || nationId == card.nationId)
                    && (overall == null || overall == card.overall)
                    && (cardType == null || cardType.equals(card.cardType))
                    && (leagueId == null || card.leagueId ==leagueId)
                    && (clubId == null || card.clubId ==clubId)
                    && (position == null || position.equals(card.position))
                && !excluded.contains(card.id)) {
                list.add(card);
            }
        }
        return list;
    }

    /**
     * Uses the same filters as getCardsForMarket, but excluded holds player ids, so every version
     * of an excluded player is dropped.
     */
    public List<Card> getCardsForConceptSquad(Integer nationId, Integer overall, CardType cardType, Integer leagueId, Integer clubId, String position, Set<Integer> excluded) {
        List<Card> finalList = new ArrayList<>();
        for (Card card : cards) {
            if((nationId == null || nationId == card.nationId)
                    && (overall == null || overall == card.overall)
                    && (cardType == null || cardType.equals(card.cardType))
                    && (leagueId == null || card.leagueId ==leagueId)
                    && (clubId == null || card.clubId ==clubId)
                    && (position == null || position.equals(card.position))
                    && !excluded.contains(card.playerId)) {
                finalList.add(card);
            }
        }
        return finalList;
    }

    public static List<Integer> getLastTotw(){
        return getTotw(totwIntervals.length);
    }

    /**
     * number is 1-based: 1 reads the first interval, 200024 to 200046 inclusive, which gives 23
     * ids. A value of 0 or one above the interval count throws ArrayIndexOutOfBoundsException.
     */
    public static List<Integer> getTotw(int number){
        List<Integer> result = new ArrayList<>();
        TotwInterval totwInterval = totwIntervals[number-1];
        for (int i = totwInterval.startId; i <= totwInterval.endId; i++) {
            result.add(i);
        }
        return result;
    }

    static class TotwInterval{
        int startId;
        int endId;

        public TotwInterval(int startId, int endId) {
            this.startId = startId;
            this.endId = endId;
        }

        /**
         * An interval built from a start alone spans 23 ids, from start to start+22.
         */
        public TotwInterval(int startId) {
            this.startId = startId;
            this.endId = startId+22;
        }
    }

    public int getLastTotwNum() {
        return totwIntervals.length;
    }
}
