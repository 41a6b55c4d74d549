package com.solvenix.dogefut20.penalties;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;

/**
 * The online penalties menu, built on the shared std_online_menu_layout.
 */
public class PenaltiesOnlineMenuFragment extends FiveDragonsFragment {

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Not attached here, since the fragment adds the returned view itself.
        return (ViewGroup) inflater.inflate(R.layout.std_online_menu_layout, container, false);
    }

    @Override
    protected void initFragment() {

        mainView.findViewById(R.id.button_quick_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

            }
        });

        mainView.findViewById(R.id.button_invite_players).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
