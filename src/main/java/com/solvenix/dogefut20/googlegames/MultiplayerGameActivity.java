/*
 * Base activity that wraps Google Play Games sign-in, invitation handling, leaderboards and
 * achievements for its subclasses. onResume tries a silent sign-in unless an earlier interactive
 * sign-in failed. Every successful path ends in onConnected, which looks up the current player,
 * stores its id and registers the invitation callback; onPause unregisters that callback again. An
 * incoming invitation is held in mIncomingInvitation and shown in the invitation_popup view, and
 * accepting it hands it to the subclass's acceptInvitation. Results from the sign-in and inbox
 * screens come back through onActivityResult, keyed by request code, and most features check
 * isSignInToGoogleGame first and offer a connect dialog otherwise.
 */
package com.solvenix.dogefut20.googlegames;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AdvertisementActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

/**
 * Subclasses must supply acceptInvitation and getInvitationText. The activityUtils and application
 * fields used here are not declared in this class, so they come from AdvertisementActivity.
 */
public abstract class MultiplayerGameActivity extends AdvertisementActivity {
    /**
     * Package-private log tag, so other classes in this package can log under the same tag.
     */
    static final String TAG = "smok";

    /**
     * Request code for the interactive sign-in screen; onActivityResult matches on it to route the
     * result into handleSingIn.
     */
    private static final int RC_SIGN_IN = 9001;

    // Request codes for the UIs that we show with startActivityForResult:
    final static int RC_INVITATION_INBOX = 10018;

    /**
     * Invitation currently shown in the popup, or null when none is pending. It is cleared when
     * the invitation is accepted, dismissed or removed, or by clearInvitation.
     */
    protected Invitation mIncomingInvitation = null;
    /**
     * Account last handled by onConnected; onDisconnected sets it to null. onConnected compares it
     * by reference to decide whether the player lookup runs again.
     */
    private GoogleSignInAccount mSignedInAccount = null;

    /**
     * Set when interactive sign-in fails and cleared by onConnected. While it is set, onResume
     * skips silent sign-in.
     */
    private boolean signInFailure = false;
    /**
     * Filled only when the current-player lookup succeeds. While it is null, isSignInToGoogleGame
     * returns false.
     */
    private String mPlayerId;
    /**
     * Keeps registration to one at a time: onConnected registers only when this is false, and
     * onPause unregisters only when it is true.
     */
    private boolean mInvitationCallbackRegistered = false;

    /**
     * Forwards both events to the activity's public methods, so subclasses change the behaviour by
     * overriding those methods rather than this callback.
     */
    private InvitationCallback mInvitationCallback = new InvitationCallback() {
        // Handle notification events.
        @Override
        public void onInvitationReceived(@NonNull Invitation invitation) {
            MultiplayerGameActivity.this.onInvitationReceived(invitation);
        }

        @Override
        public void onInvitationRemoved(@NonNull String invitationId) {
            MultiplayerGameActivity.this.onInvitationRemoved(invitationId);
        }
    };

    /**
     * Request codes for the achievements and leaderboard screens. onActivityResult has no case for
     * them, so their results reach only the superclass.
     */
    private static final int REQUEST_ACHIEVEMENTS = 1;
    private static final int REQUEST_LEADERBOARD = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclass hook that actually joins the game for the invitation; acceptInviteToRoom calls it
     * before hiding the popup.
     */
    public abstract void acceptInvitation(Invitation invitation);

    /**
     * Returns the popup text for the inviter's display name and the invitation variant. A null
     * return keeps the popup hidden.
     */
    protected abstract String getInvitationText(String name, int variantCode);

    /**
     * Builds the default games sign-in intent. Its result arrives in onActivityResult under
     * RC_SIGN_IN and is passed to handleSingIn.
     */
    public void startSignInIntent() {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }


    /**
     * super runs first so the base classes see every result; request codes with no case here are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        switch (requestCode) {
            case RC_SIGN_IN:
                handleSingIn(intent);
                break;

            case RC_INVITATION_INBOX:
                handleInvitationInboxResult(responseCode, intent);
                break;


        }
    }

    /**
     * Any result other than RESULT_OK only logs. On OK, the inbox returns the chosen invitation in
     * the "invitation" extra. The pending invitation and popup are cleared before it is accepted,
     * so the popup cannot offer the same invitation a second time.
     */
    private void handleInvitationInboxResult(int response, final Intent intent) {
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
            return;
        }
        Log.d(TAG, "Invitation inbox UI succeeded.");
        Invitation invitation = intent.getExtras().getParcelable("invitation");

        // Hide any dialog requesting the player look at the invitation popup.
        mIncomingInvitation = null;
        MultiplayerGameActivity.this.findViewById(R.id.invitation_popup).setVisibility(View.GONE);
        acceptInviteToRoom(invitation);
    }



    /**
     * On success the account goes straight to onConnected. On failure, signInFailure stops
     * onResume from retrying, and the player sees either the status message or a built-up
     * fallback.
     */
    private void handleSingIn(Intent intent) {

        Log.i(TAG, "handleSingIn");

        GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

        if (signInResult.isSuccess()) {
            onConnected(signInResult.getSignInAccount());
        } else {
            signInFailure = true;
            String message = signInResult.getStatus().getStatusMessage();

            // Fallback message when the status carries no text: the generic error, then the
            // internet hint only when offline, then the numeric code. For example, offline with
            // status code N, the text is the generic line, the hint line, and "Status: N".
            if (message == null || message.isEmpty()) {

                message = getString(R.string.signin_other_error);

                if (!activityUtils.isNetworkAvailable()) {
                    message += "\n" + getString(R.string.turn_on_internet_google_games);
                }

                message += "\nStatus: " + signInResult.getStatus().getStatusCode();


            }

            // The account is cleared before the dialog appears, so isSignInToGoogleGame already
            // reports false while the dialog is on screen.
            onDisconnected();

            new AlertDialog.Builder(this).setMessage(message)
                    .setNeutralButton(android.R.string.ok, null).show();
        }

    }

    /**
     * If the last signed-in account already holds the games scopes, it connects at once. Otherwise
     * it asks for an asynchronous silent sign-in. The listener is bound to this activity, so it is
     * dropped when the activity stops.
     */
    public void signInSilently() {
        Log.i(TAG, "signInSilently()");
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (GoogleSignIn.hasPermissions(signInAccount,
                signInOptions.getScopeArray())) {
            Log.i(TAG, "hasPermissions");
            // Already signed in.

            onConnected(signInAccount);
        } else {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);
            // Haven't been signed-in before. Try the silent sign-in first.
            Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            task.addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        // The signed in account is stored in the task's result.
                        Log.i(TAG, "task.isSuccessful()", task.getException());
                        GoogleSignInAccount signedInAccount = task.getResult();
                        onConnected(signedInAccount);
                    } else {
                        // Player will need to sign-in explicitly via the UI.
                        Log.i(TAG, "signInSilently(): failure", task.getException());
                        onDisconnected();
                        Exception exception = task.getException();
                        // Only SIGN_IN_REQUIRED escalates to the interactive sign-in screen. Other
                        // status codes, and exceptions that are not ApiException, leave the player
                        // disconnected with no dialog.
                        if (exception instanceof ApiException) {
                            int statusCode = ((ApiException) exception).getStatusCode();
                            switch (statusCode) {
                                case CommonStatusCodes.SIGN_IN_REQUIRED:
                                    startSignInIntent();
                                    break;
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        // The sign-in screen's result arrives before onResume. Skipping silent sign-in after a
        // failure keeps a SIGN_IN_REQUIRED status from reopening the sign-in screen straight away.
        // A later successful onConnected clears the flag.
        if (!signInFailure) {
            signInSilently();
        }
    }

    @Override
    public void onPause() {
        // onResume runs silent sign-in, which registers the callback again through onConnected.
        if (mInvitationCallbackRegistered && GoogleSignIn.getLastSignedInAccount(this) != null) {
            // getInvitationClient builds its client from the last signed-in account, which is why
            // the condition above also requires that account to exist.
            getInvitationClient().unregisterInvitationCallback(mInvitationCallback);
            mInvitationCallbackRegistered = false;
        }
        super.onPause();
    }

    /**
     * Clears only the account; mPlayerId keeps its old value. isSignInToGoogleGame also checks the
     * account, so it still returns false afterwards.
     */
    public void onDisconnected() {
        Log.i(TAG, "onDisconnected()");

        mSignedInAccount = null;
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        signInFailure = false;
        Log.i(TAG, "onConnected(): connected to Google APIs");

        // This compares references, so the player lookup reruns whenever a new account object
        // arrives, even for the same user. The invitation callback below is registered once until
        // onPause unregisters it.
        if (mSignedInAccount != googleSignInAccount) {

            mSignedInAccount = googleSignInAccount;
            // Asynchronous lookup. On success it stores the player id and hands the Player to the
            // app's state service. On failure it disconnects, reopens sign-in for
            // SIGN_IN_REQUIRED, and otherwise reports through handleException. Failures that are
            // not ApiException are dropped.
            Games.getPlayersClient(MultiplayerGameActivity.this, googleSignInAccount)
                    .getCurrentPlayer()
                    .addOnCompleteListener(new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(@NonNull Task<Player> task) {
                            if (task.isSuccessful()) {
                                Player player = task.getResult();
                                mPlayerId = player.getPlayerId();

                                application.getAppManager().getStateService().setPlayer(player);

                            } else {
                                onDisconnected();

                                Exception exception = task.getException();

                                if (exception instanceof ApiException) {
                                    int statusCode = ((ApiException) exception).getStatusCode();

                                    if (statusCode == CommonStatusCodes.SIGN_IN_REQUIRED) {
                                        startSignInIntent();
                                    } else {
                                        handleException(exception, "There was a problem getting the player id!");
                                    }
                                }
                            }
                        }
                    });
        }
        // Runs even when the account is unchanged. This restores the callback after onPause has
        // unregistered it and onResume has connected again.
        if (!mInvitationCallbackRegistered) {
            getInvitationClient().registerInvitationCallback(mInvitationCallback);
            mInvitationCallbackRegistered = true;
        }
    }

    /**
     * True only when onConnected has stored an account, the player lookup has produced an id, and
     * the last signed-in account still holds the games scopes. It is therefore false in the gap
     * between onConnected and the end of the player lookup.
     */
    public boolean isSignInToGoogleGame() {
        if(mPlayerId == null || mSignedInAccount == null) {
            return false;
        }
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);

        return signInAccount != null && GoogleSignIn.hasPermissions(signInAccount, signInOptions.getScopeArray());
    }

    public void showGooglePlayConnectDialog() {
        showGooglePlayConnectDialog(R.string.sign_in);
    }

    /**
     * The positive button starts interactive sign-in; the negative button only closes the dialog.
     */
    public void showGooglePlayConnectDialog(int textId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sign_in_title);
        builder.setMessage(textId);
        builder.setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MultiplayerGameActivity.this.startSignInIntent();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Built from the last signed-in account on every call, not from mSignedInAccount.
     */
    public RealTimeMultiplayerClient getRealTimeMultiplayerClient() {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
        return Games.getRealTimeMultiplayerClient(this, signInAccount);
    }

    /**
     * A new client for the last signed-in account on each call; onPause and onConnected both reach
     * the invitation API through it.
     */
    public InvitationsClient getInvitationClient() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        return Games.getInvitationsClient(this, account);
    }

    /**
     * When signed in, it fetches the inbox intent asynchronously and launches it with the given
     * code, so the result comes back through onActivityResult. A failure to fetch the intent is
     * reported through createFailureListener.
     */
    private void seeInvitation(final int code) {
        if (!isSignInToGoogleGame()) {
            showGooglePlayConnectDialog();
            return;
        }
        getInvitationClient()
                .getInvitationInboxIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, code);
                    }
                })
                .addOnFailureListener(createFailureListener("There was a problem getting the inbox."));
    }

    /**
     * Does nothing when no invitation is pending. The field is also cleared here because
     * acceptInviteToRoom clears it only when the layout has the popup view.
     */
    public void onClickAcceptInvitation(View view) {
        Log.i(TAG, "accept");
        if (mIncomingInvitation != null) {
            Log.i(TAG, "accept2");
            acceptInviteToRoom(mIncomingInvitation);
            mIncomingInvitation = null;
        }
    }

    /**
     * Instead of simply dropping the invitation, this hides the popup and opens the inbox, where
     * the player can still choose it. seeInvitation does not read the field, so clearing it
     * afterwards is harmless.
     */
    public void onClickDismissInvitation(View view) {
        if (mIncomingInvitation != null) {
            findViewById(R.id.invitation_popup).setVisibility(View.GONE);
            seeInvitation(RC_INVITATION_INBOX);
            mIncomingInvitation = null;
        }
    }

    public void clearInvitation() {
        mIncomingInvitation = null;
    }

    /**
     * Hands the invitation to the subclass first, then hides the popup and clears the pending
     * field, but only in layouts that contain the popup.
     */
    void acceptInviteToRoom(Invitation invitation) {
        // accept the invitation


        acceptInvitation(invitation);

        if (findViewById(R.id.invitation_popup) != null) {
            findViewById(R.id.invitation_popup).setVisibility(View.GONE);
            mIncomingInvitation = null;
        }
    }

    /**
     * Stores the invitation and fills the popup from the inviter's display name and the invitation
     * variant. The popup shows only when the subclass returns text and both views exist in the
     * layout. The invitation stays stored even when it is not shown.
     */
    public void onInvitationReceived(Invitation invitation) {

        Log.i(TAG, "Invitation recived!");

        // We got an invitation to play a game! So, store it in
        // mIncomingInvitation
        // and show the popup on the screen.
        mIncomingInvitation = invitation;

        if (MultiplayerGameActivity.this.mIncomingInvitation != null) {

            String inviterName = invitation.getInviter().getDisplayName();

            int variant = invitation.getVariant();

            String invitationText = getInvitationText(inviterName, variant);

            Log.i(TAG, "Invitation text:" + invitationText + " variant: " + variant);

            if (invitationText != null) {
                View view = MultiplayerGameActivity.this.findViewById(R.id.invitation_popup);
                TextView tv = (TextView) MultiplayerGameActivity.this.findViewById(R.id.incoming_invitation_text);

                if(view != null && tv != null) {
                    Log.i(TAG, "Set visibility");
                    view.setVisibility(View.VISIBLE);
                    tv.setText(invitationText);
                }
            }

        }
    }

    /**
     * Acts only when the removed id matches the pending invitation. Removals of other invitations
     * leave the popup as it is.
     */
    public void onInvitationRemoved(String invitationId) {
        if (mIncomingInvitation != null && mIncomingInvitation.getInvitationId().equals(invitationId)) {
            mIncomingInvitation = null;
            View popup = findViewById(R.id.invitation_popup);
            if (popup != null) {
                popup.setVisibility(View.GONE);
            }
        }
    }

    // Keep screen on while in game-play, so we don't timeout
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // Clear the flag that keeps the screen on.
    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The isFinishing guard avoids showing a dialog on an activity that is closing. The message
     * depends on whether a network is currently available.
     */
    public void showGameError() {
        if(!isFinishing()) {
            if (!activityUtils.isNetworkAvailable()) {
                makeSimpleDialog(this, getString(R.string.turn_on_internet_to_play)).show();
            } else {
                makeSimpleDialog(this, getString(R.string.game_problem)).show();
            }
        }
    }

    /**
     * Same finishing guard as showGameError, but always shows the game_problem4 text.
     */
    public void showGameError4() {
        if(!isFinishing()) {
            makeSimpleDialog(this, getString(R.string.game_problem4)).show();
        }
    }

    /**
     * Shown when the achievements screen cannot be started because no activity handles its intent.
     */
    public void showActivityNotFoundError() {
        if(!isFinishing()) {
            String message = "Problem with Google Play Games (our game uses this app for Leaderboards, Achivements and Multiplayer features).\nTry again later. If problem persists check if your 'Google Play Games' app is up to date or clear the cache of the 'Google Play Games' app.";
            makeSimpleDialog(this, message).show();
        }
    }

    /**
     * idLeaderboard is a string resource id; its string value is the leaderboard id passed to the
     * client. When not signed in, the connect dialog is offered instead.
     */
    public void showLeaderboards(int idLeaderboard) {


        if (isSignInToGoogleGame()) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .getLeaderboardIntent(getString(idLeaderboard))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, REQUEST_LEADERBOARD);
                        }
                    });

        } else {
            showGooglePlayConnectDialog();
        }
    }

    /**
     * Unlike showLeaderboards, this takes the leaderboard id string directly. It does nothing when
     * not signed in, and it attaches no result listener.
     */
    public void submitScore(String leaderboardId, long score) {
        if(isSignInToGoogleGame()) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .submitScore(leaderboardId, score);
        }
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    /**
     * Fetches the achievements intent asynchronously. A launch that throws
     * ActivityNotFoundException is turned into the explanatory dialog. When not signed in, the
     * connect dialog is offered instead.
     */
    public void showAchievements() {
        if (isSignInToGoogleGame()) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            try {
                                startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
                            } catch (ActivityNotFoundException e) {
                                showActivityNotFoundError();
                            }
                        }
                    });

        } else {
            showGooglePlayConnectDialog();
        }
    }

    /**
     * Resolves the string resource to the achievement id and unlocks it. It does nothing when not
     * signed in.
     */
    public void unlockAchievements(int idAchivment) {
        if (isSignInToGoogleGame()) {
            // unlock
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .unlock(getString(idAchivment));

        }
    }

    /**
     * Leaving the activity restores the normal screen timeout, even if keepScreenOn was called
     * during play.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "**** got onStop");

        // stop trying to keep the screen on
        stopKeepingScreenOn();

        super.onStop();
    }

    /**
     * Wraps handleException so asynchronous task failures show a dialog using the given detail
     * text.
     */
    public OnFailureListener createFailureListener(final String message) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                handleException(e, message);
            }
        };
    }

    /**
     * Only ApiException produces a dialog. Status 0 leaves errorString null, so nothing is shown.
     * Each listed code maps to its own string resource, and any other code falls to
     * unexpected_status filled with the name from GamesClientStatusCodes.
     */
    private void handleException(Exception e, String details) {
        int status;
        String message = null;
        String errorString = null;

        if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            status = exception.getStatusCode();
        } else {

            // not a standard game services exception, so skip.
            return;
        }

        switch (status) {
            case 0:
                break;
            case 26581:
                errorString = getString(R.string.status_multiplayer_error_not_trusted_tester);
                break;
            case 26595:
                errorString = getString(R.string.match_error_already_rematched);
                break;
            case 26506:
                errorString = getString(R.string.network_error_operation_failed);
                break;
            case 8:
                errorString = getString(R.string.internal_error);
                break;
            case 26591:
                errorString = getString(R.string.match_error_inactive_match);
                break;
            case 26597:
                errorString = getString(R.string.match_error_locally_modified);
                break;
            default:
                errorString = getString(R.string.unexpected_status, GamesClientStatusCodes.getStatusCodeString(status));
                break;
        }

        if (errorString == null) {
            return;
        }

        // Formats the details, numeric status and exception into status_exception_error;
        // errorString is appended on a second line below it.
        message = getString(R.string.status_exception_error, details, status, e);

        if(!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage(message + "\n" + errorString)
                    .setNeutralButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Returns the dialog without showing it, so callers must call show(), as the callers in this
     * class do.
     */
    public static Dialog makeSimpleDialog(Activity activity, String message) {
        return (new AlertDialog.Builder(activity)).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    /**
     * Adapter that passes every room and peer event, arguments unchanged, to the given listener.
     * This lets code written against RoomStatusUpdateListener receive updates from the
     * callback-based client. It is static and holds no reference to an activity.
     */
    public static RoomStatusUpdateCallback createRoomStatusUpdateCallback(final RoomStatusUpdateListener matchSimulationManager) {
        return new RoomStatusUpdateCallback() {
            @Override
            public void onRoomConnecting(@Nullable Room room) {
                matchSimulationManager.onRoomConnecting(room);
            }

            @Override
            public void onRoomAutoMatching(@Nullable Room room) {
                matchSimulationManager.onRoomAutoMatching(room);
            }

            @Override
            public void onPeerInvitedToRoom(@Nullable Room room, @NonNull List<String> p2) {
                matchSimulationManager.onPeerInvitedToRoom(room, p2);
            }

            @Override
            public void onPeerDeclined(@Nullable Room room, @NonNull List<String> p2) {
                matchSimulationManager.onPeerDeclined(room, p2);
            }

            @Override
            public void onPeerJoined(@Nullable Room room, @NonNull List<String> p2) {
                matchSimulationManager.onPeerJoined(room, p2);
            }

            @Override
            public void onPeerLeft(@Nullable Room room, @NonNull List<String> p2) {
                matchSimulationManager.onPeerLeft(room, p2);
            }

            @Override
            public void onConnectedToRoom(@Nullable Room room) {
                matchSimulationManager.onConnectedToRoom(room);
            }

            @Override
            public void onDisconnectedFromRoom(@Nullable Room room) {
                matchSimulationManager.onDisconnectedFromRoom(room);
            }

            @Override
            public void onPeersConnected(@Nullable Room room, @NonNull List<String> p2) {
                matchSimulationManager.onPeersConnected(room, p2);
            }

            @Override
            public void onPeersDisconnected(@Nullable Room room, @NonNull List<String> p2) {
                matchSimulationManager.onPeersDisconnected(room, p2);
            }

            @Override
            public void onP2PConnected(@NonNull String p1) {
                matchSimulationManager.onP2PConnected(p1);
            }

            @Override
            public void onP2PDisconnected(@NonNull String p1) {
                matchSimulationManager.onP2PDisconnected(p1);
            }
        };
    }
}
