// Stand-in for Google Play Games Services (not served here): clients for the account handed in, with
// in-process rooms, invitations, leaderboards and achievements; not the real library.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Games {
    /** Every player seen in this process, by player id, so that players can invite each other. */
    private static final Map<String, Player> PLAYERS = new LinkedHashMap<>();

    private Games() {
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(player(account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(activity, player(account));
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(activity, player(account));
    }

    public static InvitationsClient getInvitationsClient(Activity activity, GoogleSignInAccount account) {
        return new InvitationsClient(activity, player(account));
    }

    public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Activity activity, GoogleSignInAccount account) {
        return new RealTimeMultiplayerClient(activity, player(account));
    }

    /** The player of the account (null without one): id from the account id, else its e-mail. */
    static Player player(GoogleSignInAccount account) {
        if (account == null) {
            return null;
        }
        String id = account.getId() != null ? account.getId() : account.getEmail();
        if (id == null) {
            id = "local";
        }
        synchronized (PLAYERS) {
            Player player = PLAYERS.get(id);
            if (player == null) {
                String name = account.getDisplayName() != null ? account.getDisplayName()
                        : account.getEmail() != null ? account.getEmail() : "Player " + (PLAYERS.size() + 1);
                Uri photo = account.getPhotoUrl();
                player = new Player(id, name, photo != null ? photo.toString() : null);
                PLAYERS.put(id, player);
            }
            return player;
        }
    }

    static Player findPlayer(String playerId) {
        synchronized (PLAYERS) {
            return PLAYERS.get(playerId);
        }
    }

    static List<Player> otherPlayers(String playerId) {
        synchronized (PLAYERS) {
            List<Player> others = new ArrayList<>(PLAYERS.values());
            others.remove(PLAYERS.get(playerId));
            return others;
        }
    }

    /** The intent of one of the stand-in screens, or SIGN_IN_REQUIRED without a player. */
    static Task<Intent> screen(Context context, Player player, int mode, String argument) {
        if (player == null) {
            return Tasks.forException(signInRequired());
        }
        return Tasks.forResult(GamesScreenActivity.intent(context, mode, player.getPlayerId(), argument));
    }

    static ApiException signInRequired() {
        return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }

    /** Callbacks reach the app on the main looper, as with the real service. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
