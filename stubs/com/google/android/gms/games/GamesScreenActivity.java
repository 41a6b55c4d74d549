// Stand-in for the screens of Google Play Games Services (not served here): leaderboard, achievements,
// invitation inbox, opponent picker and waiting room of the in-process rooms, as plain lists; not the
// real library. Needs an <activity> entry in the app's manifest.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GamesScreenActivity extends Activity {
    static final int LEADERBOARD = 1;
    static final int ACHIEVEMENTS = 2;
    static final int INBOX = 3;
    static final int SELECT_OPPONENTS = 4;
    static final int WAITING_ROOM = 5;

    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_PLAYER_ID = "player_id";
    private static final String EXTRA_ARGUMENT = "argument";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int mode;
    private String playerId;
    private String argument;

    static Intent intent(Context context, int mode, String playerId, String argument) {
        return new Intent(context, GamesScreenActivity.class)
                .putExtra(EXTRA_MODE, mode)
                .putExtra(EXTRA_PLAYER_ID, playerId)
                .putExtra(EXTRA_ARGUMENT, argument);
    }

    /** Ends the waiting room once the room is connected, or cancels it when the room is gone. */
    private final Runnable watchRoom = new Runnable() {
        @Override
        public void run() {
            int state = RealTimeMultiplayerClient.roomState(argument);
            if (state == 0) {
                handler.postDelayed(this, 250);
                return;
            }
            setResult(state > 0 ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        playerId = getIntent().getStringExtra(EXTRA_PLAYER_ID);
        argument = getIntent().getStringExtra(EXTRA_ARGUMENT);
        Player player = Games.findPlayer(playerId);

        final List<Object> items = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        String title;
        switch (mode) {
            case LEADERBOARD:
                title = "Leaderboard " + argument;
                labels.addAll(LeaderboardsClient.lines(argument));
                break;
            case ACHIEVEMENTS:
                title = "Achievements unlocked";
                labels.addAll(AchievementsClient.unlocked(player));
                break;
            case INBOX:
                title = "Invitations";
                for (Invitation invitation : InvitationsClient.pending(player)) {
                    items.add(invitation);
                    labels.add(invitation.getInviter().getDisplayName() + " (" + invitation.getVariant() + ")");
                }
                break;
            case SELECT_OPPONENTS:
                title = "Choose an opponent";
                for (Player other : Games.otherPlayers(playerId)) {
                    items.add(other);
                    labels.add(other.getDisplayName());
                }
                break;
            default:
                title = "Waiting for players";
                labels.addAll(RealTimeMultiplayerClient.memberNames(argument));
                break;
        }

        ListView list = new ListView(this);
        TextView header = new TextView(this);
        header.setPadding(32, 32, 32, 32);
        header.setText(labels.isEmpty() && mode != WAITING_ROOM ? title + ": none" : title);
        list.addHeaderView(header, null, false);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position < 1 || position > items.size()) {
                return;
            }
            Object item = items.get(position - 1);
            Intent data = new Intent();
            if (item instanceof Invitation) {
                data.putExtra(Multiplayer.EXTRA_INVITATION, (Invitation) item);
            } else {
                // Only one player id is returned and no auto-match counts are set, unlike the
                // library's opponent picker, which can return several invitees together with
                // minimum and maximum auto-match extras.
                data.putStringArrayListExtra(Multiplayer.EXTRA_PLAYER_IDS,
                        new ArrayList<>(Collections.singletonList(((Player) item).getPlayerId())));
            }
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mode == WAITING_ROOM) {
            handler.post(watchRoom);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(watchRoom);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back in the waiting room leaves the room and answers RESULT_LEFT_ROOM, whereas in the
        // library back gives RESULT_CANCELED and the player stays in the room, leaving being a
        // separate choice on that screen.
        if (mode == WAITING_ROOM) {
            RealTimeMultiplayerClient.leave(Games.findPlayer(playerId), argument);
            setResult(GamesActivityResultCodes.RESULT_LEFT_ROOM);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
