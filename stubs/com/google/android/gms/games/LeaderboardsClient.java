// Stand-in for Google Play Games Services (not served here): leaderboards kept in this process (best
// score per player), shown by GamesScreenActivity; not the real library.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    private static final Map<String, Map<Player, Long>> BOARDS = new HashMap<>();

    private final Context context;
    private final Player player;

    LeaderboardsClient(Context context, Player player) {
        this.context = context;
        this.player = player;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Games.screen(context, player, GamesScreenActivity.LEADERBOARD, leaderboardId);
    }

    /** Keeps the higher of the player's best score and this one. */
    public void submitScore(String leaderboardId, long score) {
        if (player == null) {
            return;
        }
        synchronized (BOARDS) {
            Map<Player, Long> board = BOARDS.get(leaderboardId);
            if (board == null) {
                board = new LinkedHashMap<>();
                BOARDS.put(leaderboardId, board);
            }
            Long best = board.get(player);
            if (best == null || score > best) {
                board.put(player, score);
            }
        }
    }

    /** "name: score" lines, best first. */
    static List<String> lines(String leaderboardId) {
        List<Map.Entry<Player, Long>> entries = new ArrayList<>();
        synchronized (BOARDS) {
            Map<Player, Long> board = BOARDS.get(leaderboardId);
            if (board != null) {
                entries.addAll(new HashMap<>(board).entrySet());
            }
        }
        Collections.sort(entries, (a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<String> lines = new ArrayList<>();
        for (Map.Entry<Player, Long> entry : entries) {
            lines.add(entry.getKey().getDisplayName() + ": " + entry.getValue());
        }
        return lines;
    }
}
