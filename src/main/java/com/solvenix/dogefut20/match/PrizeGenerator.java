/*
 * Maps match outcomes to pack rewards. Static helpers return fixed prizes for single results, pick
 * three prizes from a pack-and-play score, choose a FUT Champions tier from a win count, and
 * choose tournament prizes from the stage a WorldCupManager reports. The instance methods instead
 * read winningMatches to pick draft and tournament packs. Some methods return PackReward values
 * and others return pack code strings, so callers must use the matching form. The nested reward
 * classes leave their prize fields null until their computing method runs, which the static
 * factories do right after construction.
 */
package com.solvenix.dogefut20.match;

import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.ucl.WorldCupManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrizeGenerator {

    /**
     * Matches won; selects the row in the draft and tournament tables, where any value other than
     * 0 to 3, negatives included, falls to the default row.
     */
    public int winningMatches;

    public PrizeGenerator(int winningMatches) {
        this.winningMatches = winningMatches;
    }

    /**
     * Nine quiz prize codes in index order 0 to 8; indexes 5 and 6 both hold the PLUS_85 code.
     */
    public static final String[] QUIZ_AWARDS =
            {PackReward.CLUB.getPackCode(), PackReward.PLUS_81.getPackCode(), PackReward.PLUS_82.getPackCode(), PackReward.PLUS_83.getPackCode(), PackReward.PLUS_84.getPackCode(), PackReward.PLUS_85.getPackCode(), PackReward.PLUS_85.getPackCode(), PackReward.PLUS_86.getPackCode(), PackReward.PLUS_87.getPackCode()};

    /**
     * Fixed prizes that depend on no score or state.
     */
    public static PackReward getPrizeForOfflinePenaltyWin() {
        return PackReward.PLUS_85;
    }

    public static PackReward getPrizeForOnlineOnePenaltyWin() {
        return PackReward.CLUB;
    }

    public static PackReward getPrizeForFriendlyMatch() {
        return PackReward.CLUB;
    }

    /**
     * Holds three prize codes chosen by comparing the two scores; the prize fields stay null until
     * getPrizes runs.
     */
    public static class PackAndPlayReward {
        private int score;
        private int scoreOpponent;
        private String prize1;
        private String prize2;
        private String prize3;

        public PackAndPlayReward(int score, int scoreOpponent) {
            this.score = score;
            this.scoreOpponent = scoreOpponent;
        }

        public String getPrize1() {
            return prize1;
        }

        public String getPrize2() {
            return prize2;
        }

        public String getPrize3() {
            return prize3;
        }

        /**
         * Compares the scores as win, draw or loss: 2-1 gives PLUS_85, CLUB, ALLGOLD; 1-1 gives
         * PLUS_84, CLUB, ALLGOLD; 0-2 gives ALLGOLD, GOLD, GOLD. It returns this so construction
         * and computation chain in one expression.
         */
        public PackAndPlayReward getPrizes() {
            if (score > scoreOpponent) {
                prize1 = PackReward.PLUS_85.getPackCode();
                prize2 = PackReward.CLUB.getPackCode();
                prize3 = PackReward.ALLGOLD.getPackCode();
            } else if (score == scoreOpponent) {
                prize1 = PackReward.PLUS_84.getPackCode();
                prize2 = PackReward.CLUB.getPackCode();
                prize3 = PackReward.ALLGOLD.getPackCode();
            } else {
                prize1 = PackReward.ALLGOLD.getPackCode();
                prize2 = PackReward.GOLD.getPackCode();
                prize3 = PackReward.GOLD.getPackCode();
            }

            return this;
        }
    }

    /**
     * Constructs and computes in one call, so callers always receive filled prizes.
     */
    public static PackAndPlayReward getPackAndPlayRewards(int score, int scoreOpponent) {
        PackAndPlayReward reward = new PackAndPlayReward(score, scoreOpponent);
        return reward.getPrizes();
    }

    /**
     * Picks three packs by winningMatches: 2 wins gives PLUS_83, ALLGOLD, CLUB, and 4 or more
     * gives the default PLUS_85, PLUS_82, CLUB. Arrays.asList returns a fixed-size list, so
     * callers cannot add or remove entries.
     */
    public List<PackReward> getDraftPrizesPacks() {
        List<PackReward> packs = null;
        switch (winningMatches) {
            case 0:
                packs = Arrays.asList(PackReward.SILVER, PackReward.GOLD, PackReward.GOLD);
                break;
            case 1:
                packs = Arrays.asList(PackReward.CLUB, PackReward.PLUS_81, PackReward.ALLGOLD);
                break;
            case 2:
                packs = Arrays.asList(PackReward.PLUS_83, PackReward.ALLGOLD, PackReward.CLUB);
                break;
            case 3:
                packs = Arrays.asList(PackReward.PLUS_84, PackReward.CLUB, PackReward.PLUS_81);
                break;
            default:
                packs = Arrays.asList(PackReward.PLUS_85, PackReward.PLUS_82, PackReward.CLUB);
                break;
        }
        return packs;
    }


    /**
     * Same win-count lookup as the draft table but with its own rows, converted to pack codes in a
     * new ArrayList; 0 wins yields only the CLUB code and 1 win yields CLUB and ALLGOLD.
     */
    public List<String> getTournamentPrizesPacks(int tournamentNumber) {
        List<PackReward> packs = null;
        switch (winningMatches) {
            case 0:
                packs = Arrays.asList(PackReward.CLUB);
                break;
            case 1:
                packs = Arrays.asList(PackReward.CLUB, PackReward.ALLGOLD);
                break;
            case 2:
                packs = Arrays.asList(PackReward.CLUB, PackReward.ALLGOLD, PackReward.PLUS_82);
                break;
            case 3:
                packs = Arrays.asList(PackReward.PLUS_83, PackReward.CLUB, PackReward.PLUS_81);
                break;
            default:
                packs = Arrays.asList(PackReward.PLUS_85, PackReward.PLUS_82, PackReward.CLUB);
                break;
        }
        List<String> packCodes = new ArrayList<>();
        for (PackReward pack : packs) {
            packCodes.add(pack.getPackCode());
        }
        return packCodes;
    }

    /**
     * Public-field result of getRewardForFutChampionsMatches: tier name, lowest win count of that
     * tier, asset name built from the tier index, and three prize codes.
     */
    public static class Reward {
        public String prize1;
        public String prize2;
        public String prize3;
        public String fileName;
        public int fromWins;
        public String name;
    }

    /**
     * Thresholds are tested from highest down and the first that holds wins, so order matters: 15
     * wins fails 27, 25, 23, 20 and 17, then meets 14, giving "Gold 3", fromWins 14, fileName
     * "reward7". Anything below 2, including 0 or negatives, gives "Bronze 3".
     */
    public static Reward getRewardForFutChampionsMatches(int matches) {
        Reward reward = new Reward();
        int fromWins = 0;
        PackReward prize1;
        PackReward prize2;
        PackReward prize3;
        // Only the Bronze 3 branch keeps this default; every other branch overwrites it, so
        // fileName ranges from "reward1" to "reward12".
        int index = 1;
        String name;
        if (matches >= 27) {
            index = 12;
            fromWins = 27;

            name = "Elite 1";
            prize1 = PackReward.PLUS_88;
            prize2 = PackReward.PLUS_90;
            prize3 = PackReward.PLUS_88;
        } else if (matches >= 25) {
            index = 11;
            fromWins = 25;

            name = "Elite 2";
            prize1 = PackReward.PLUS_88;
            prize2 = PackReward.PLUS_90;
            prize3 = PackReward.PLUS_87;
        } else if (matches >= 23) {
            index = 10;
            fromWins = 23;

            name = "Elite 3";
            prize1 = PackReward.PICK_6;
            prize2 = PackReward.PLUS_89;
            prize3 = PackReward.PLUS_87;
        } else if (matches >= 20) {
            index = 9;
            fromWins = 20;

            name = "Gold 1";
            prize1 = PackReward.PICK_6;
            prize2 = PackReward.PLUS_90;
            prize3 = PackReward.PLUS_87;
        } else if (matches >= 17) {
            index = 8;
            fromWins = 17;

            name = "Gold 2";
            prize1 = PackReward.PICK_5;
            prize2 = PackReward.PLUS_90;
            prize3 = PackReward.PLUS_87;
        } else if (matches >= 14) {
            index = 7;
            fromWins = 14;

            name = "Gold 3";
            prize1 = PackReward.PLUS_89;
            prize2 = PackReward.PICK_5;
            prize3 = PackReward.PLUS_87;
        } else if (matches >= 11) {
            index = 6;
            fromWins = 11;

            name = "Silver 1";
            prize1 = PackReward.PICK_4;
            prize2 = PackReward.PLUS_89;
            prize3 = PackReward.PLUS_87;
        } else if (matches >= 8) {
            index = 5;
            fromWins = 8;

            name = "Silver 2";
            prize1 = PackReward.PICK_4;
            prize2 = PackReward.PLUS_88;
            prize3 = PackReward.PLUS_87;
        } else if (matches >= 6) {
            index = 4;
            fromWins = 6;

            name = "Silver 3";
            prize1 = PackReward.PLUS_86;
            prize2 = PackReward.PLUS_87;
            prize3 = PackReward.PLUS_87;
        } else if (matches >= 4) {
            index = 3;
            fromWins = 4;

            name = "Bronze 1";
            prize1 = PackReward.PLUS_85;
            prize2 = PackReward.PLUS_86;
            prize3 = PackReward.PLUS_87;
        } else if (matches >= 2) {
            index = 2;
            fromWins = 2;

            name = "Bronze 2";
            prize1 = PackReward.PLUS_84;
            prize2 = PackReward.PLUS_83;
            prize3 = PackReward.PLUS_87;
        } else {
            fromWins = 0;

            name = "Bronze 3";
            prize1 = PackReward.GOLD;
            prize2 = PackReward.CLUB;
            prize3 = PackReward.PLUS_87;
        }

        reward.fileName = "reward" + index;
        reward.name = name;
        reward.fromWins = fromWins;
        reward.prize1 = prize1.getPackCode();
        reward.prize2 = prize2.getPackCode();
        reward.prize3 = prize3.getPackCode();
        return reward;
    }

    /**
     * Single-player and multiplayer factories differ only in which prize table they apply to the
     * same WorldCupManager state.
     */
    public static DogempionsReward getDogempionsSinglePlayerReward(WorldCupManager worldCupManager) {
        DogempionsReward dogempionsReward = new DogempionsReward(worldCupManager);
        return dogempionsReward.getSinglePlayerReward();
    }

    public static DogempionsReward getDogempionsMultiPlayerReward(WorldCupManager worldCupManager) {
        DogempionsReward dogempionsReward = new DogempionsReward(worldCupManager);
        return dogempionsReward.getMultiplayerReward();
    }

    /**
     * Holds three prizes chosen by how far the player progressed, as reported by WorldCupManager.
     * The fields stay null until a reward method runs, and calling the other method afterwards
     * overwrites them.
     */
    public static class DogempionsReward {

        private PackReward prize1;
        private PackReward prize2;
        private PackReward prize3;
        private WorldCupManager worldCupManager;

        public DogempionsReward(WorldCupManager worldCupManager) {
            this.worldCupManager = worldCupManager;
        }

        public PackReward getPrize1() {
            return prize1;
        }

        public PackReward getPrize2() {
            return prize2;
        }

        public PackReward getPrize3() {
            return prize3;
        }

        /**
         * Stages are tested from deepest outward, champion, semifinal, quarterfinal, OneEight,
         * then group stage, and the first true check decides, so a champion never reaches the
         * later branches. For example, a semifinal result gives PLUS_87, PLUS_87, PLUS_86.
         */
        public DogempionsReward getMultiplayerReward() {
            if (worldCupManager.amIChampion()) {
                prize1 = PackReward.PLUS_88;
                prize2 = PackReward.PLUS_88;
                prize3 = PackReward.PLUS_87;
            } else if (worldCupManager.hasAdvancedSemiFinal()) {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_86;
            } else if (worldCupManager.hasAdvancedQuorterFinal()) {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_86;
            } else if (worldCupManager.hasAdvancedOneEight()) {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_85;
            } else if (worldCupManager.hasAdvancedGroupStage()) {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_84;
            } else {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_87;
            }

            return this;
        }

        /**
         * Uses the same check order as getMultiplayerReward but lower third prizes for most
         * stages; advancing from the group stage gives PLUS_83 as the third prize.
         */
        public DogempionsReward getSinglePlayerReward() {
            if (worldCupManager.amIChampion()) {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_87;
            } else if (worldCupManager.hasAdvancedSemiFinal()) {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_85;
            } else if (worldCupManager.hasAdvancedQuorterFinal()) {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_85;
            } else if (worldCupManager.hasAdvancedOneEight()) {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_84;
            } else if (worldCupManager.hasAdvancedGroupStage()) {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_83;
            } else {
                prize1 = PackReward.PLUS_87;
                prize2 = PackReward.PLUS_87;
                prize3 = PackReward.PLUS_87;
            }

            return this;
        }
    }
}
