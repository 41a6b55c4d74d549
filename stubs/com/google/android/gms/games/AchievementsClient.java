// Stand-in for Google Play Games Services (not served here): achievements unlocked in this process,
// shown by GamesScreenActivity; not the real library.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlocks live only in a static map in this process, per player, unlike Play Games, which stores
 * them on the server; without a player, unlock does nothing.
 */
public class AchievementsClient {
    private static final Map<Player, Set<String>> UNLOCKED = new HashMap<>();

    private final Context context;
    private final Player player;

    AchievementsClient(Context context, Player player) {
        this.context = context;
        this.player = player;
    }

    public Task<Intent> getAchievementsIntent() {
        return Games.screen(context, player, GamesScreenActivity.ACHIEVEMENTS, null);
    }

    public void unlock(String achievementId) {
        if (player == null) {
            return;
        }
        synchronized (UNLOCKED) {
            Set<String> unlocked = UNLOCKED.get(player);
            if (unlocked == null) {
                unlocked = new LinkedHashSet<>();
                UNLOCKED.put(player, unlocked);
            }
            unlocked.add(achievementId);
        }
    }

    static List<String> unlocked(Player player) {
        synchronized (UNLOCKED) {
            Set<String> unlocked = UNLOCKED.get(player);
            return unlocked == null ? new ArrayList<String>() : new ArrayList<>(unlocked);
        }
    }
}
