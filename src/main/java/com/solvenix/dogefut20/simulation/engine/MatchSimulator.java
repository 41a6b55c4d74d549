package com.solvenix.dogefut20.simulation.engine;

import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;
import com.solvenix.dogefut20.tournaments.Score;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * Plays a match minute by minute from the two squads. Each minute each side may score, be booked,
 * be sent off or lose a player to injury. The side with the higher overall gets more chances, and
 * players with more shooting in forward positions score more often. The same seed always gives
 * the same match.
 */
public class MatchSimulator {

    private static final int SQUAD_SIZE = 11;
    private static final int REGULAR_TIME = 90;
    private static final int EXTRA_TIME = 120;

    /**
     * Chances per side and minute between equal sides: 0.015 is about 1.35 goals in 90 minutes.
     */
    private static final double GOAL_CHANCE = 0.015;
    private static final double YELLOW_CARD_CHANCE = 0.02;
    private static final double RED_CARD_CHANCE = 0.001;
    private static final double INJURY_CHANCE = 0.0015;
    private static final int MAX_INJURY_MATCHES = 3;

    private final SimulatorSquad[] squads;
    /**
     * True when the opponent plays as side 0 below; events and goals are still reported for the
     * first squad of the constructor as the first team.
     */
    private final boolean swapped;
    private final int seed;

    public MatchSimulator(SimulatorSquad mySquad, SimulatorSquad opponentSquad, int seed, String name1, String name2) {
        // Both players of an online match run the simulation with the squads the other way round
        // and the same seed, so the squads are put in one fixed order before any draw.
        this.swapped = compare(mySquad, name1, opponentSquad, name2) > 0;
        this.squads = swapped ? new SimulatorSquad[]{opponentSquad, mySquad} : new SimulatorSquad[]{mySquad, opponentSquad};
        this.seed = seed;
    }

    /**
     * Without draws a level match goes to extra time, minutes 91 to 120, and a late goal decides it
     * if it is still level then.
     */
    public MatchSimulationResult simulate(boolean allowDraws) {
        return play(null, allowDraws);
    }

    /**
     * The goals are fixed to the given score (goals1 for the first squad); cards and injuries are
     * played as usual.
     */
    public MatchSimulationResult simulate(Score score) {
        return play(score, true);
    }

    private MatchSimulationResult play(Score score, boolean allowDraws) {
        Random random = new Random(seed);
        Team[] teams = {new Team(squads[0], !swapped), new Team(squads[1], swapped)};
        TreeMap<Integer, OneMatchMinute> minutes = new TreeMap<>();

        List<List<Integer>> goalMinutes = null;
        if (score != null) {
            goalMinutes = new ArrayList<>();
            goalMinutes.add(drawMinutes(random, teams[0].first ? score.goals1 : score.goals2));
            goalMinutes.add(drawMinutes(random, teams[1].first ? score.goals1 : score.goals2));
        }

        int lastMinute = REGULAR_TIME;
        for (int minute = 1; minute <= lastMinute; minute++) {
            for (int t = 0; t < 2; t++) {
                Team team = teams[t];
                Team other = teams[1 - t];
                if (goalMinutes != null) {
                    while (goalMinutes.get(t).remove(Integer.valueOf(minute))) {
                        addGoal(minutes, minute, team, other, random);
                    }
                } else if (random.nextDouble() < 2 * GOAL_CHANCE * team.share(other)) {
                    addGoal(minutes, minute, team, other, random);
                }
                playCards(minutes, minute, team, random);
            }
            if (minute == REGULAR_TIME && score == null && !allowDraws && teams[0].goals == teams[1].goals) {
                lastMinute = EXTRA_TIME;
            }
        }

        // Still level after extra time: one late goal decides the match.
        if (score == null && !allowDraws && teams[0].goals == teams[1].goals) {
            int minute = REGULAR_TIME + 1 + random.nextInt(EXTRA_TIME - REGULAR_TIME);
            int t = random.nextDouble() < teams[0].share(teams[1]) ? 0 : 1;
            addGoal(minutes, minute, teams[t], teams[1 - t], random);
        }

        MatchSimulationResult result = new MatchSimulationResult();
        result.goals1 = teams[0].first ? teams[0].goals : teams[1].goals;
        result.goals2 = teams[0].first ? teams[1].goals : teams[0].goals;
        result.list = new ArrayList<>(minutes.values());
        return result;
    }

    private void addGoal(TreeMap<Integer, OneMatchMinute> minutes, int minute, Team team, Team other, Random random) {
        Integer index = team.pickScorer(random);
        if (index == null) {
            return;
        }
        team.goals++;
        MatchEvent event = createEvent(minutes, minute, MatchEventType.GOAL, team, index);
        double share = team.share(other);
        event.chanceForFirst = (int) Math.round(100 * (team.first ? share : 1 - share));
    }

    private void playCards(TreeMap<Integer, OneMatchMinute> minutes, int minute, Team team, Random random) {
        if (team.onPitch.isEmpty()) {
            return;
        }
        if (random.nextDouble() < YELLOW_CARD_CHANCE) {
            Integer index = team.onPitch.get(random.nextInt(team.onPitch.size()));
            MatchEvent event = createEvent(minutes, minute, MatchEventType.YELLOW_CARD, team, index);
            // A second yellow sends the player off.
            if (!team.booked.add(index)) {
                event.secondYellowCard = true;
                team.onPitch.remove(index);
            }
        } else if (random.nextDouble() < RED_CARD_CHANCE) {
            Integer index = team.onPitch.get(random.nextInt(team.onPitch.size()));
            createEvent(minutes, minute, MatchEventType.RED_CARD, team, index);
            team.onPitch.remove(index);
        } else if (random.nextDouble() < INJURY_CHANCE) {
            Integer index = team.onPitch.get(random.nextInt(team.onPitch.size()));
            MatchEvent event = createEvent(minutes, minute, MatchEventType.INJURY, team, index);
            event.injuryMatches = 1 + random.nextInt(MAX_INJURY_MATCHES);
            team.onPitch.remove(index);
        }
    }

    private MatchEvent createEvent(TreeMap<Integer, OneMatchMinute> minutes, int minute, MatchEventType type, Team team, int index) {
        OneMatchMinute oneMatchMinute = minutes.get(minute);
        if (oneMatchMinute == null) {
            oneMatchMinute = new OneMatchMinute(minute);
            minutes.put(minute, oneMatchMinute);
        }
        MatchEvent event = new MatchEvent(type);
        event.player = team.squad.getCardAtIndex(index);
        event.forFirstTeam = team.first;
        oneMatchMinute.matchEvents.add(event);
        return event;
    }

    private static List<Integer> drawMinutes(Random random, int goals) {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < goals; i++) {
            result.add(1 + random.nextInt(REGULAR_TIME));
        }
        return result;
    }

    private static int compare(SimulatorSquad squad1, String name1, SimulatorSquad squad2, String name2) {
        for (int i = 0; i < SQUAD_SIZE; i++) {
            int result = Integer.compare(cardId(squad1, i), cardId(squad2, i));
            if (result != 0) {
                return result;
            }
        }
        return String.valueOf(name1).compareTo(String.valueOf(name2));
    }

    private static int cardId(SimulatorSquad squad, int index) {
        SBCard card = squad.getCardAtIndex(index);
        return card == null ? 0 : card.getCardId();
    }

    private static class Team {
        final SimulatorSquad squad;
        /**
         * Whether this side is the first team of the result.
         */
        final boolean first;
        final List<Integer> onPitch = new ArrayList<>();
        final Set<Integer> booked = new HashSet<>();
        int goals;

        Team(SimulatorSquad squad, boolean first) {
            this.squad = squad;
            this.first = first;
            for (int i = 0; i < SQUAD_SIZE; i++) {
                if (squad.getCardAtIndex(i) != null) {
                    onPitch.add(i);
                }
            }
        }

        /**
         * Strength grows with the cube of the overall and shrinks with every player lost.
         */
        double strength() {
            return Math.pow(Math.max(squad.getOverall(), 1), 3) * onPitch.size() / SQUAD_SIZE;
        }

        /**
         * This side's part of the chances, 0.5 between equal sides.
         */
        double share(Team other) {
            double strength = strength();
            double sum = strength + other.strength();
            return sum > 0 ? strength / sum : 0.5;
        }

        /**
         * Weighted by shooting: forwards count six times, midfielders three times, defenders once,
         * the keeper never. Falls back to any player on the pitch; null when nobody is left.
         */
        Integer pickScorer(Random random) {
            if (onPitch.isEmpty()) {
                return null;
            }
            int[] weights = new int[onPitch.size()];
            int sum = 0;
            for (int i = 0; i < onPitch.size(); i++) {
                int index = onPitch.get(i);
                String position = squad.getFormationPosAtIndex(index);
                int positionWeight = SquadBuilder.isForward(position) ? 6
                        : SquadBuilder.isMidfielder(position) ? 3
                        : SquadBuilder.isDefender(position) ? 1 : 0;
                weights[i] = positionWeight * Math.max(squad.getSho(index), 1);
                sum += weights[i];
            }
            if (sum == 0) {
                return onPitch.get(random.nextInt(onPitch.size()));
            }
            int draw = random.nextInt(sum);
            for (int i = 0; i < weights.length; i++) {
                draw -= weights[i];
                if (draw < 0) {
                    return onPitch.get(i);
                }
            }
            return onPitch.get(onPitch.size() - 1);
        }
    }
}
