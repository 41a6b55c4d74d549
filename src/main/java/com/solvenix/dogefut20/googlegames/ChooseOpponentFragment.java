/*
 * Shows the online-play menu with quick-game, invitation-inbox and invite-players buttons, and
 * hands every click, image, label and activity result to an ActivityInterface given at creation.
 * The presenter creates it through newInstance, passing itself, so the interface is set before
 * initFragment wires the buttons. Activity results started through this fragment come back here
 * and are forwarded to that same interface.
 */
package com.solvenix.dogefut20.googlegames;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;

public class ChooseOpponentFragment extends FiveDragonsFragment {

    private ActivityInterface activityInterface;

    public static ChooseOpponentFragment newInstance(ActivityInterface activityInterface) {
        ChooseOpponentFragment fragment = new ChooseOpponentFragment();
        // Set directly on the instance rather than through arguments, so newInstance is the only
        // shown path that gives initFragment and onActivityResult a non-null interface.
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.std_online_menu_layout3, container, false);
    }

    @Override
    protected void initFragment() {
        // The boolean results of these interface calls are ignored here; the presenter already
        // shows the sign-in dialog itself when it returns false.
        mainView.findViewById(R.id.button_quick_game).setOnClickListener(v -> activityInterface.gotoQuickGame());
        mainView.findViewById(R.id.button_see_invitations).setOnClickListener(v -> activityInterface.seeInvitations());
        mainView.findViewById(R.id.button_invite_players).setOnClickListener(v -> activityInterface.invitePlayerToGame());

        ((ImageView)mainView.findViewById(R.id.play_image)).setImageResource(activityInterface.getResourceImageIdQuickGame());
        ((ImageView)mainView.findViewById(R.id.invitations_image)).setImageResource(activityInterface.getResourceInvitationsIdQuickGame());
        ((ImageView)mainView.findViewById(R.id.invite_image)).setImageResource(activityInterface.getResourceInviteQuickGame());
        // A null text leaves whatever the layout defines in quick_game_text.
        String quickGameText = activityInterface.getQuickGameText();
        if(quickGameText!=null) {
            ((TextView)mainView.findViewById(R.id.quick_game_text)).setText(quickGameText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities the manager starts with fragment.startActivityForResult arrive
        // here, and this call routes them through the presenter to the current
        // ChooseOpponentManager.
        Log.i("smok", "activity for result in fragment");
        this.activityInterface.onActivityResult(requestCode, resultCode, data);
    }

    public interface ActivityInterface {
        boolean invitePlayerToGame();
        boolean seeInvitations();
        boolean gotoQuickGame();
        int getResourceImageIdQuickGame();
        int getResourceInvitationsIdQuickGame();
        int getResourceInviteQuickGame();
        String getQuickGameText();
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
