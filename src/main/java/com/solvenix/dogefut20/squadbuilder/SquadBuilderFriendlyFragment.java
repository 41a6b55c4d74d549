/*
 * Friendly-match version of the squad screen. Its requirements button shows a ball image. When
 * tapped, it asks the host to start friendly-match navigation if all eleven squad slots are
 * filled, and otherwise shows a short toast. Its host interface adds that one navigation call.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;

public class SquadBuilderFriendlyFragment extends SquadBuilderFragment {

    @Override
    protected ActivityInterface getActivityInterface() {
        // The cast holds because newInstance always sets a presenter that implements the extended
        // interface.
        return (ActivityInterface) super.getActivityInterface();
    }

    public static Fragment newInstance(SquadBuilderFriendlyPresenter presenter) {
        SquadBuilderFriendlyFragment fragment = new SquadBuilderFriendlyFragment();
        fragment.setActivityInterface(presenter);
        return fragment;
    }

    @Override
    protected void initRequirementsButton(ImageView button) {
        button.setImageResource(R.drawable.ball);
    }

    @Override
    public void showRequirementDialog() {

        if (squadBuilder.isSquad11Complete()) {
            getActivityInterface().gotoFriendlyMatchMultiplayer();
        } else {
            Toast.makeText(activity.getApplicationContext(), "You need 11 players to play friendly match!", Toast.LENGTH_SHORT).show();
        }
    }

    interface ActivityInterface extends SquadBuilderFragment.ActivityInterface {
        void gotoFriendlyMatchMultiplayer();
    }

}
