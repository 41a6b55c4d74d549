/*
 * Opens the Google Play Games invitation inbox or opponent-selection screen for a fragment and
 * turns the returned result into one OpponentsChosenCallback call. Each public entry first checks
 * sign-in, then fetches the screen's Intent asynchronously from a Games client and starts it for
 * result through the fragment. The host must then pass onActivityResult back here, where the
 * request code picks the handler. An inbox result is only accepted when the invitation's variant
 * equals the variant given at construction.
 */
package com.solvenix.dogefut20.googlegames;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ChooseOpponentManager {
    private MainActivity mainActivity;
    private Fragment fragment;
    /**
     * These two request codes are how onActivityResult tells the inbox result from the
     * player-selection result.
     */
    static final int RC_GENERIC_INVITATION_INBOX = 10018;
    static final int RC_GENERIC_SELECT_PLAYERS = 20116;

    private OpponentsChosenCallback opponentsChosenCallback;
    private final String TAG = "smok";

    private int variant;

    public ChooseOpponentManager(MainActivity mainActivity, Fragment fragment, OpponentsChosenCallback opponentsChosenCallback, int variant) {
        this.mainActivity = mainActivity;
        this.fragment = fragment;
        this.opponentsChosenCallback = opponentsChosenCallback;
        this.variant = variant;
    }

    public void seeInvitation() {
        seeInvitation(RC_GENERIC_INVITATION_INBOX);
    }

    public void invatePlayerToGame() {
        // Passes 1 as maxOpponents, and the minimum is also 1, so exactly one opponent is picked.
        invitePlayersToMultiplayerGame(1, RC_GENERIC_SELECT_PLAYERS);
    }

    private void seeInvitation(int rcInvatationInbox) {
        // When not signed in, only the connect dialog is shown and no Intent is requested.
        if(!mainActivity.isSignInToGoogleGame()) {
            mainActivity.showGooglePlayConnectDialog();
        } else {
            Games.getInvitationsClient(mainActivity, GoogleSignIn.getLastSignedInAccount(mainActivity))
                    .getInvitationInboxIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // The Intent arrives later; if the fragment has been detached by then,
                            // the screen is not opened and nothing is reported.
                            if (fragment.isAdded()) {
                                try {
                                    fragment.startActivityForResult(intent, rcInvatationInbox);
                                } catch (ActivityNotFoundException e) {
                                    mainActivity.showActivityNotFoundError();
                                }
                            }
                        }
                    })
                    .addOnFailureListener(mainActivity.createFailureListener(
                            "There was a problem getting the inbox."));
        }
    }

    public void invitePlayersToMultiplayerGame(int maxOpponents, int requestCode) {
        if(!mainActivity.isSignInToGoogleGame()) {
            mainActivity.showGooglePlayConnectDialog();
        } else {
            // The first argument is the minimum number of opponents, so at least one must be
            // chosen, up to maxOpponents.
            getRealTimeMultiplayerClient().getSelectOpponentsIntent(1, maxOpponents)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            if (fragment.isAdded()) {
                                fragment.startActivityForResult(intent, requestCode);
                            }
                        }
                    })
                    .addOnFailureListener(mainActivity.createFailureListener(
                            "There was a problem selecting opponents."));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "ONACTVITYrESULT");
        // Request codes other than these two are ignored.
        switch (requestCode) {
            case RC_GENERIC_INVITATION_INBOX:
                Log.d(TAG, "RC_GENERIC_INVITATION_INBOX");
                handleInvitationInboxResult(resultCode, data);
                break;
            case RC_GENERIC_SELECT_PLAYERS:
                Log.d(TAG, "RC_GENERIC_SELECT_PLAYERS");
                handleSelectPlayersResult(resultCode, data);
                break;
        }
    }

    private void handleSelectPlayersResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            Log.w(TAG, "*** select cards UI cancelled, " + resultCode);
            return;
        }
        // The IDs of the players picked on the selection screen; they go to the callback with a
        // null invitation.
        final ArrayList<String> invitees = data
                .getStringArrayListExtra(Multiplayer.EXTRA_PLAYER_IDS);

        opponentsChosenCallback.opponentChosen(invitees, null);
    }

    private void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
            return;
        }

        Log.d(TAG, "Invitation inbox UI succeeded.");
        // The invitation the user accepted in the inbox screen.
        Invitation invitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        // For example, with variant 2 at construction, an invitation of variant 2 reaches the
        // callback, while one of variant 3 only shows the dialog.
        if(invitation.getVariant()==variant) {
            Log.i("smok", "variant ok");
            opponentsChosenCallback.opponentChosen(null, invitation);
        } else {
            Log.i("smok", "dialog");
            MultiplayerGameActivity.makeSimpleDialog(mainActivity, "Wrong invitation.").show();
        }
    }

    @NotNull
    private RealTimeMultiplayerClient getRealTimeMultiplayerClient() {
        // The client is built from the last signed-in account on every call rather than cached.
        return Games.getRealTimeMultiplayerClient(mainActivity, GoogleSignIn.getLastSignedInAccount(mainActivity));
    }

    /**
     * From this class, the player-selection screen yields invitees with a null invitation, and the
     * inbox yields a null list with an invitation.
     */
    public interface OpponentsChosenCallback {
        void opponentChosen(List<String> invitees, Invitation invitation);
    }
}
