// Stand-in for the game's tournament server (not to be had here): lists the tournaments and matches queued teams into rooms over the in-memory database; not the real server.
package com.solvenix.tournamentserver;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Serves the tournament list under "tl1" and does the match-making: a team written to the queue "qq1/key"
 * moves into a new room "rr1/room", and the room's name goes to "ss1/key". The other 15 teams of the room
 * are bots built from the shipped card data, one joining every JOIN_DELAY milliseconds.
 */
public class TournamentServer {
    private static final int TEAMS = 16;
    private static final int JOIN_DELAY = 2000;
    private static boolean started;
    private static int rooms;

    private final FirebaseDatabase database;
    /** id, position, overall and nation of each card, as in players.json. */
    private List<String[]> cards;
    private JSONArray formations;

    private TournamentServer(FirebaseDatabase database) {
        this.database = database;
    }

    /** Runs once per process, from the database's getInstance. */
    public static synchronized void start(FirebaseDatabase database) {
        if (!started) {
            started = true;
            new TournamentServer(database).serve();
        }
    }

    private void serve() {
        database.getReference("tl1").child("1").setValue(tournament("Weekend Cup", 1, 50, null));
        database.getReference("tl1").child("2").setValue(tournament("Gold Cup", 2, 75, Arrays.asList("RARE_GOLD", "NONRARE_GOLD")));
        database.getReference("qq1").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                match(snapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    private static Map<String, Object> tournament(String name, int num, int minRating, List<String> allowedCards) {
        Map<String, Object> tournament = new HashMap<>();
        tournament.put("n", name);
        tournament.put("i", "t0");
        tournament.put("t", num);
        tournament.put("r", minRating);
        tournament.put("c", allowedCards);
        return tournament;
    }

    /** Moves the queued team into a new room, tells it the room, then lets the bots join one by one. */
    private void match(DataSnapshot entry) {
        final String room = "room" + (++rooms);
        final Object variant = entry.child("v").getValue();
        database.getReference("rr1").child(room).child(entry.getKey()).setValue(entry.getValue());
        database.getReference("qq1").child(entry.getKey()).removeValue();
        database.getReference("ss1").child(entry.getKey()).setValue(room);
        for (int i = 1; i < TEAMS; i++) {
            final int bot = i;
            new Handler(Looper.getMainLooper()).postDelayed(() -> database.getReference("rr1").child(room)
                    .child("bot-" + room + "-" + bot).setValue(bot(room, bot, variant)), bot * JOIN_DELAY);
        }
    }

    /** Bot i plays the i-th formation with the cards closest to an overall from 54 to 82 for each slot position. */
    private Map<String, Object> bot(String room, int i, Object variant) {
        try {
            readData();
            JSONObject formation = formations.getJSONObject(i % formations.length());
            JSONArray slots = formation.getJSONArray("positions");
            int overall = 54 + 2 * (i * 7 % (TEAMS - 1));
            List<Integer> players = new ArrayList<>();
            List<Integer> positions = new ArrayList<>();
            String nation = null;
            for (int slot = 0; slot < slots.length(); slot++) {
                String[] best = null;
                for (String[] card : cards) {
                    if (!players.contains(Integer.valueOf(card[0]))
                            && (best == null || distance(card, slots.getString(slot), overall) < distance(best, slots.getString(slot), overall))) {
                        best = card;
                    }
                }
                players.add(Integer.valueOf(best[0]));
                positions.add(-1);
                nation = nation == null ? best[3] : nation;
            }
            Map<String, Object> team = new HashMap<>();
            team.put("n", "Bot " + i);
            team.put("u", "bot-" + room + "-" + i);
            team.put("s", positions);
            team.put("p", players);
            team.put("f", formation.getString("name"));
            team.put("c", nation.isEmpty() || nation.equals("0") ? 1 : Integer.parseInt(nation));
            team.put("v", variant);
            return team;
        } catch (Exception e) {
            throw new RuntimeException("Cannot build bot team", e);
        }
    }

    private static int distance(String[] card, String position, int overall) {
        return Math.abs(Integer.parseInt(card[2]) - overall) + (card[1].equals(position) ? 0 : 100);
    }

    /** The shipped players.json (CSV) and sb.json, read from the application's assets on first use. */
    private void readData() throws Exception {
        if (cards != null) {
            return;
        }
        cards = new ArrayList<>();
        for (String line : asset("players.json")) {
            String[] fields = line.split(",");
            if (fields.length > 12) {
                cards.add(new String[]{fields[0], fields[2], fields[3], fields[12]});
            }
        }
        formations = new JSONArray(String.join("\n", asset("sb.json")));
    }

    private static List<String> asset(String name) throws Exception {
        Application application = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(application.getAssets().open(name), StandardCharsets.UTF_8))) {
            return reader.lines().collect(Collectors.toList());
        }
    }
}
