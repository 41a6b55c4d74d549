/*
 * Online penalties menu with three buttons. Quick game needs a Google Play Games sign-in and
 * otherwise shows the connect dialog. The invitation buttons each create a ChooseOpponentManager
 * whose callback is play. Activity results are forwarded to whichever manager was created last, so
 * that field must keep it until the external screen returns.
 */
package com.solvenix.dogefut20.penalties;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.googlegames.ChooseOpponentManager;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

public class PenaltiesOnlineMenuFragment extends FiveDragonsFragment {

    private ChooseOpponentManager chooseOpponentManager;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.std_online_menu_layout, container, false);
    }

    @Override
    protected void initFragment() {

        mainView.findViewById(R.id.button_quick_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without sign-in the user gets the connect prompt and no game screen opens.
                MainActivity mainActivity = (MainActivity) activity;
                if (!mainActivity.isSignInToGoogleGame()) {
                    mainActivity.showGooglePlayConnectDialog();
                } else {
                    mainActivity.gotoSimpleFragment(PenaltyMultiplayerFragment.class);
                }

            }
        });

        mainView.findViewById(R.id.button_see_invitations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap replaces the previous manager; only the newest one receives
                // onActivityResult.
                chooseOpponentManager = new ChooseOpponentManager((MainActivity) activity, PenaltiesOnlineMenuFragment.this,
                        PenaltiesOnlineMenuFragment.this::play, GoogleGamesVariants.PENALTIES_VARIANT);
                chooseOpponentManager.seeInvitation();
            }
        });

        mainView.findViewById(R.id.button_invite_players).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseOpponentManager = new ChooseOpponentManager((MainActivity) activity, PenaltiesOnlineMenuFragment.this,
                        PenaltiesOnlineMenuFragment.this::play, GoogleGamesVariants.PENALTIES_VARIANT);
                chooseOpponentManager.invatePlayerToGame();
            }
        });
    }

    /**
     * Opens the multiplayer penalty screen through a presenter lambda, passing the chosen invitees
     * or the accepted invitation.
     */
    private void play(List<String> invitees, Invitation invitation) {
        ((MainActivity) activity).gotoPresenter(() -> PenaltyMultiplayerFragment.newInstance(invitees, invitation));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null until one of the invitation buttons has been tapped; results arriving earlier are
        // dropped.
        if (chooseOpponentManager != null) {
            chooseOpponentManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
