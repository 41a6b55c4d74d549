/*
 * After a pack is opened, checks which achievements the player has reached and asks MainActivity
 * to unlock each one. The five tiers use the opened-pack count from the state service. The other
 * three checks look only at this pack's cards and skip entries that hold no player card. Every
 * condition is tested on each call, so an achievement already reached is requested again.
 */
package com.solvenix.dogefut20.cards;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.draw.PackInfo;
import com.solvenix.dogefut20.gamemodel.CardType;

public class AchievementsManager {
    public static void checkAchievements(MainActivity mainActivity, PackInfo packInfo) {
        int openedPackCount = mainActivity.getStateService().getOpenedPackCount();
        // Thresholds are strict: 51 opened packs unlocks the first tier and 50 does not. A count
        // above 2000 requests all five tiers in one call.
        if (openedPackCount > 50) {
            mainActivity.unlockAchievements(R.string.achievement_good_start);
        }

        if (openedPackCount > 200) {
            mainActivity.unlockAchievements(R.string.achievement_good_job);
        }

        if (openedPackCount > 500) {
            mainActivity.unlockAchievements(R.string.achievement_experienced_pack_opener);
        }

        if (openedPackCount > 1000) {
            mainActivity.unlockAchievements(R.string.achievement_pro_pack_opener);
        }

        if (openedPackCount > 2000) {
            mainActivity.unlockAchievements(R.string.achievement_packman);
        }

        if (isLucky(packInfo)) {
            mainActivity.unlockAchievements(R.string.achievement_lucky);
        }

        if (maxCard(packInfo)>=93) {
            mainActivity.unlockAchievements(R.string.achievement_top_player);
        }

        if (hasLegend(packInfo)) {
            mainActivity.unlockAchievements(R.string.achievement_icon);
        }
    }

    /**
     * Highest overall among player cards, or 0 when the pack has none, which stays below the 93
     * threshold.
     */
    private static int maxCard(PackInfo packInfo) {
        int max = 0;
        for (CardInfo cardInfo : packInfo.cards) {
            if (cardInfo.card!=null) {
                if (cardInfo.card.overall > max) {
                    max = cardInfo.card.overall;
                }
            }
        }
        return max;
    }

    private static boolean hasLegend(PackInfo packInfo) {
        for (CardInfo cardInfo : packInfo.cards) {
            if (cardInfo.card!=null) {
                if (cardInfo.card.cardType == CardType.LEGEND || cardInfo.card.cardType == CardType.LEGENDP) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lucky means at least two cards rated 85 or more. Ratings 86, 85, 70 score 2 and pass;
     * ratings 90, 84 score 1 and fail.
     */
    public static boolean isLucky(PackInfo packInfo) {
        int score = 0;
        for (CardInfo cardInfo : packInfo.cards) {
            if (cardInfo.card!=null) {
                if (cardInfo.card.overall >= 85) {
                    score++;
                }
            }
        }
        return score > 1;
    }
}
