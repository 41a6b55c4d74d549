package com.solvenix.dogefut20.squadbuilder;

import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.gamemodel.FormationDao;
import com.solvenix.dogefut20.gamemodel.SBFormation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Draws from the card data with java.util.Random(seed), so every draw can be repeated.
 */
public class DraftDrawersFactoryImpl implements DraftDrawersFactory {

    private static final int OPTIONS_CNT = 5;
    private static final int FORMATIONS_CNT = 5;

    private CardDao cardDao;
    private FormationDao formationDao;

    public DraftDrawersFactoryImpl(CardDao cardDao, FormationDao formationDao) {
        this.cardDao = cardDao;
        this.formationDao = formationDao;
    }

    @Override
    public DraftDrawer createDrawDrawer(int seed, SBFormation formation) {
        return new SeededDraftDrawer(seed, formation);
    }

    /**
     * Five formations of the formation map, in a seeded order.
     */
    @Override
    public DraftFormationDrawer createFormationDrawer(int seed) {
        return () -> {
            List<String> names = new ArrayList<>(SquadBuilderHelper.getFormationMap().keySet());
            Collections.shuffle(names, new Random(seed));
            List<SBFormation> formations = new ArrayList<>();
            for (String name : names.subList(0, Math.min(FORMATIONS_CNT, names.size()))) {
                formations.add(formationDao.get(name));
            }
            return formations;
        };
    }

    /**
     * Each starting slot offers cards of its own position (topped up from any position if there
     * are too few), each bench slot cards of any position. No player is offered twice in one draft.
     * Old cards, cards that never drop and career cards are left out.
     */
    private class SeededDraftDrawer implements DraftDrawer {

        private int seed;
        private SBFormation formation;
        private List<List<Card>> slotCards;
        private List<Integer> managers;

        SeededDraftDrawer(int seed, SBFormation formation) {
            this.seed = seed;
            this.formation = formation;
        }

        @Override
        public void draw() {
            Random random = new Random(seed);
            List<Card> pool = new ArrayList<>();
            for (Card card : cardDao.getList()) {
                if (!card.old && card.cardType.isDropable() && !card.cardType.isCareerCard()) {
                    pool.add(card);
                }
            }

            Set<Integer> usedPlayers = new HashSet<>();
            slotCards = new ArrayList<>();
            for (int i = 0; i < SquadWithBenchFragment.FULL_SQUAD_CNT; i++) {
                String position = i < formation.positions.size() ? formation.positions.get(i).positionName : null;
                List<Card> options = new ArrayList<>();
                addOptions(options, pool, position, usedPlayers, random);
                addOptions(options, pool, null, usedPlayers, random);
                slotCards.add(options);
            }

            List<Integer> nations = new ArrayList<>();
            for (Card card : pool) {
                if (card.nationId != 0 && !nations.contains(card.nationId)) {
                    nations.add(card.nationId);
                }
            }
            Collections.shuffle(nations, random);
            managers = new ArrayList<>(nations.subList(0, Math.min(OPTIONS_CNT, nations.size())));
        }

        /**
         * Adds shuffled cards of the position (any position if null) until there are five options.
         */
        private void addOptions(List<Card> options, List<Card> pool, String position, Set<Integer> usedPlayers, Random random) {
            List<Card> candidates = new ArrayList<>();
            for (Card card : pool) {
                if ((position == null || position.equals(card.position)) && !usedPlayers.contains(card.playerId)) {
                    candidates.add(card);
                }
            }
            Collections.shuffle(candidates, random);
            for (Card card : candidates) {
                if (options.size() >= OPTIONS_CNT) {
                    return;
                }
                // one player may have several cards among the candidates
                if (usedPlayers.add(card.playerId)) {
                    options.add(card);
                }
            }
        }

        @Override
        public List<Card> getCards(int slotIndex) {
            return slotCards.get(slotIndex);
        }

        @Override
        public List<Integer> getManagers() {
            return managers;
        }
    }
}
