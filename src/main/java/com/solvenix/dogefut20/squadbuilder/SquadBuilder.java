package com.solvenix.dogefut20.squadbuilder;

import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.gamemodel.SBFormation;
import com.solvenix.dogefut20.gamemodel.SBPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A squad in one formation: 11 slots, or 23 with the bench (slots 11 onward). It computes the
 * chemistry of each starting slot from the formation links, the team chemistry, the team rating
 * and the score (rating plus chemistry).
 */
public class SquadBuilder {

    /**
     * Position codes by index. The index is what is sent over the network, so the order must not
     * change.
     */
    private static final List<String> POSITIONS = Arrays.asList("GK", "RB", "RWB", "CB", "LB", "LWB",
            "CDM", "CM", "CAM", "RM", "LM", "RW", "LW", "RF", "LF", "CF", "ST");

    /**
     * A card in a position of the same group as its slot gets half the position chemistry.
     */
    private static final List<List<String>> POSITION_GROUPS = Arrays.asList(
            Arrays.asList("LB", "LWB"), Arrays.asList("RB", "RWB"), Arrays.asList("CDM", "CM", "CAM"),
            Arrays.asList("LM", "LW", "LF"), Arrays.asList("RM", "RW", "RF"), Arrays.asList("CF", "ST"));

    private static final int MAIN_SQUAD_CNT = 11;
    private static final int MAX_PLAYER_CHEMISTRY = 10;
    private static final int MAX_TEAM_CHEMISTRY = 100;

    private SBFormation formation;
    private SBCard[] cards;
    private int managerId;

    /**
     * The last flag is false at every call site and changes nothing.
     */
    public SquadBuilder(SBFormation formation, boolean withBench, boolean flag) {
        this.formation = formation;
        this.cards = new SBCard[withBench ? SquadWithBenchFragment.FULL_SQUAD_CNT : MAIN_SQUAD_CNT];
    }

    public SBFormation getFormation() {
        return formation;
    }

    public int getSlotsCount() {
        return cards.length;
    }

    /**
     * Null for an empty slot.
     */
    public SBCard getCardAt(int index) {
        return cards[index];
    }

    public boolean hasCardAtIndex(int index) {
        return cards[index] != null;
    }

    public void putCard(int index, SBCard card) {
        cards[index] = card;
    }

    public void removeCard(int index) {
        cards[index] = null;
    }

    public void swapCards(int index1, int index2) {
        SBCard card = cards[index1];
        cards[index1] = cards[index2];
        cards[index2] = card;
    }

    public boolean isSquad11Complete() {
        for (int i = 0; i < MAIN_SQUAD_CNT; i++) {
            if (cards[i] == null) {
                return false;
            }
        }
        return true;
    }

    public int getManagerId() {
        return managerId;
    }

    /**
     * The manager is a nation id; 0 means none. Starting players of that nation get one more
     * chemistry point.
     */
    public void setManagerId(int managerId) {
        this.managerId = managerId;
    }

    /**
     * Link strength between two filled starting slots: one point per shared nation, league and
     * club, at most 2. A legend always links with at least 1. Returns -1 if a slot is empty.
     */
    public int getLinkValue(int index1, int index2) {
        SBCard card1 = cards[index1];
        SBCard card2 = cards[index2];
        if (card1 == null || card2 == null) {
            return -1;
        }
        int value = (same(card1.getNationId(), card2.getNationId()) ? 1 : 0)
                + (same(card1.getLeagueId(), card2.getLeagueId()) ? 1 : 0)
                + (same(card1.getClubId(), card2.getClubId()) ? 1 : 0);
        if (value == 0 && (card1.getCardType().isLegendChemistry() || card2.getCardType().isLegendChemistry())) {
            value = 1;
        }
        return Math.min(2, value);
    }

    private static boolean same(int id1, int id2) {
        return id1 != 0 && id1 == id2;
    }

    /**
     * Chemistry of a starting slot, 0 to 10: 4 for the slot's own position (2 for a position of
     * the same group), up to 6 for the links (3 times the average link value), plus 1 for the
     * manager's nation. Empty slots and bench slots have 0.
     */
    public int getPlayerChemistry(int index) {
        SBCard card = cards[index];
        if (card == null || index >= MAIN_SQUAD_CNT) {
            return 0;
        }
        SBPosition position = formation.positions.get(index);

        int linkSum = 0;
        for (int link : position.links) {
            linkSum += Math.max(0, getLinkValue(index, link - 1));
        }
        int linkPoints = position.links.isEmpty() ? 0 : Math.round(3f * linkSum / position.links.size());

        int positionPoints = 0;
        if (position.positionName.equals(card.getPosition())) {
            positionPoints = 4;
        } else if (isSameGroup(position.positionName, card.getPosition())) {
            positionPoints = 2;
        }

        int managerPoints = managerId != 0 && card.getNationId() == managerId ? 1 : 0;
        return Math.min(MAX_PLAYER_CHEMISTRY, positionPoints + linkPoints + managerPoints);
    }

    private static boolean isSameGroup(String position1, String position2) {
        for (List<String> group : POSITION_GROUPS) {
            if (group.contains(position1) && group.contains(position2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sum of the starting slots' chemistry, at most 100.
     */
    public int getTeamChemistry() {
        int chemistry = 0;
        for (int i = 0; i < MAIN_SQUAD_CNT; i++) {
            chemistry += getPlayerChemistry(i);
        }
        return Math.min(MAX_TEAM_CHEMISTRY, chemistry);
    }

    /**
     * The average overall of the starting eleven (empty slots count 0), raised by how far the
     * players above that average exceed it. Example: ten 80s and one 91 give (891 + 10) / 11 = 81.
     */
    public int getTeamRating() {
        int sum = 0;
        for (int i = 0; i < MAIN_SQUAD_CNT; i++) {
            sum += cards[i] != null ? cards[i].getOverall() : 0;
        }
        float average = sum / (float) MAIN_SQUAD_CNT;
        float excess = 0;
        for (int i = 0; i < MAIN_SQUAD_CNT; i++) {
            if (cards[i] != null && cards[i].getOverall() > average) {
                excess += cards[i].getOverall() - average;
            }
        }
        return (int) ((sum + excess) / MAIN_SQUAD_CNT);
    }

    /**
     * Rating plus chemistry.
     */
    public int getScore() {
        return getTeamRating() + getTeamChemistry();
    }

    /**
     * Inventory ids of the starting eleven; 0 marks an empty slot and -1 the career card.
     */
    public List<Integer> getInventoryIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < MAIN_SQUAD_CNT; i++) {
            ids.add(cards[i] != null ? cards[i].getInventoryId() : 0);
        }
        return ids;
    }

    /**
     * Inventory ids of every slot, bench included.
     */
    public List<Integer> getSeasonsInventoryIds() {
        List<Integer> ids = new ArrayList<>();
        for (SBCard card : cards) {
            ids.add(card != null ? card.getInventoryId() : 0);
        }
        return ids;
    }

    /**
     * Card ids of every slot, bench included; 0 marks an empty slot.
     */
    public List<Integer> getCardIds() {
        List<Integer> ids = new ArrayList<>();
        for (SBCard card : cards) {
            ids.add(card != null ? card.getCardId() : 0);
        }
        return ids;
    }

    /**
     * The draft is stored as the card ids of all its slots.
     */
    public List<Integer> getDraftCards() {
        return getCardIds();
    }

    public Set<Integer> getPlayersIds() {
        Set<Integer> ids = new HashSet<>();
        for (SBCard card : cards) {
            if (card != null) {
                ids.add(card.getPlayerId());
            }
        }
        return ids;
    }

    /**
     * Card ids of the starting eleven, sent to the match queue with getMatchPositions.
     */
    public List<Integer> getMatchIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < MAIN_SQUAD_CNT; i++) {
            ids.add(cards[i] != null ? cards[i].getCardId() : 0);
        }
        return ids;
    }

    /**
     * Positions of the starting eleven, null for an empty slot.
     */
    public List<String> getMatchPositions() {
        List<String> positions = new ArrayList<>();
        for (int i = 0; i < MAIN_SQUAD_CNT; i++) {
            positions.add(cards[i] != null ? cards[i].getPosition() : null);
        }
        return positions;
    }

    /**
     * -1 for null or an unknown code.
     */
    public static int getIndexOfPos(String position) {
        return POSITIONS.indexOf(position);
    }

    /**
     * Null for an index outside the table.
     */
    public static String getPosByIndex(int index) {
        return index >= 0 && index < POSITIONS.size() ? POSITIONS.get(index) : null;
    }

    public static boolean isForward(String position) {
        return Arrays.asList("ST", "CF", "LF", "RF", "LW", "RW").contains(position);
    }

    public static boolean isMidfielder(String position) {
        return Arrays.asList("CAM", "CM", "CDM", "LM", "RM").contains(position);
    }

    public static boolean isDefender(String position) {
        return Arrays.asList("CB", "LB", "RB", "LWB", "RWB").contains(position);
    }
}
