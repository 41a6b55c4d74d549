package com.solvenix.dogefut20.mycards;

import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.career.PlayerPosition;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.League;
import com.solvenix.dogefut20.gamemodel.Nation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the options of each filter grid: one item per value found in the given cards, with how
 * many cards have that value (all) and how many of those the player owns (have). progress is
 * have/all in percent.
 */
public class ProgressItemsCreator {

    private List<Card> allCards;
    private Set<Integer> uniqueCardIds;

    public ProgressItemsCreator(CardService cardService, List<Card> allCards) {
        this.allCards = allCards;
        this.uniqueCardIds = cardService.getUniqueCardIds();
    }

    private interface ValueReader<T> {
        /**
         * null leaves the card out.
         */
        T read(Card card);
    }

    /**
     * Items come in the order their value is first met, or sorted when a comparator is given.
     */
    private <T> List<ProgressItem<T>> createItems(ValueReader<T> valueReader, Comparator<T> comparator) {
        Map<T, ProgressItem<T>> items = new LinkedHashMap<>();
        for (Card card : allCards) {
            T value = valueReader.read(card);
            if (value != null) {
                ProgressItem<T> item = items.get(value);
                if (item == null) {
                    item = new ProgressItem<>();
                    item.value = value;
                    items.put(value, item);
                }
                item.all++;
                if (uniqueCardIds.contains(card.id)) {
                    item.have++;
                }
            }
        }
        List<ProgressItem<T>> result = new ArrayList<>(items.values());
        for (ProgressItem<T> item : result) {
            item.progress = item.have * 100 / item.all;
        }
        if (comparator != null) {
            Collections.sort(result, (item1, item2) -> comparator.compare(item1.value, item2.value));
        }
        return result;
    }

    /**
     * Highest overall first.
     */
    public List<ProgressItem<Integer>> getOverallProgressItems() {
        return createItems(card -> card.overall, (overall1, overall2) -> CardService.compareInts(overall2, overall1));
    }

    /**
     * In the order of CardService.getPlayerPositions.
     */
    public List<ProgressItem<String>> getPositionsProgressItems() {
        List<String> order = new ArrayList<>();
        for (PlayerPosition playerPosition : CardService.getPlayerPositions()) {
            order.add(playerPosition.code);
        }
        return createItems(card -> card.position,
                (position1, position2) -> CardService.compareInts(order.indexOf(position1), order.indexOf(position2)));
    }

    /**
     * In the order of CardType; each item shows the type's card image.
     */
    public List<ProgressItem<CardType>> getCardTypeProgressItems() {
        List<ProgressItem<CardType>> items = createItems(card -> card.cardType, (cardType1, cardType2) -> cardType1.compareTo(cardType2));
        for (ProgressItem<CardType> item : items) {
            item.resId = item.value.getCardResourceId();
        }
        return items;
    }

    public List<ProgressItem<Nation>> getNationProgressItems() {
        return createItems(card -> card.nation, (nation1, nation2) -> nation1.name.compareTo(nation2.name));
    }

    public List<ProgressItem<League>> getLeagueProgressItems() {
        return createItems(card -> card.league, (league1, league2) -> CardService.compareInts(league1.id, league2.id));
    }

    /**
     * Only the clubs of cards in the given league, when one is given.
     */
    public List<ProgressItem<Club>> getClubProgressItems(League league) {
        return createItems(card -> league == null || card.leagueId == league.id ? card.club : null,
                (club1, club2) -> club1.code.compareTo(club2.code));
    }

    public List<ProgressItem<GridSortType>> getSortProgressItems() {
        List<ProgressItem<GridSortType>> items = new ArrayList<>();
        for (GridSortType gridSortType : GridSortType.values()) {
            ProgressItem<GridSortType> item = new ProgressItem<>();
            item.value = gridSortType;
            items.add(item);
        }
        return items;
    }
}
