/*
 * Base presenter for the choose-opponent screen, which builds ChooseOpponentFragment with itself
 * as the fragment's interface. On each invite or inbox click it makes a new ChooseOpponentManager
 * bound to that fragment, its own onOpponentsChosen and the subclass's variant. Activity results
 * are forwarded to the latest manager. Subclasses supply the variant, the quick-game text and what
 * happens once opponents are chosen. createFragment must run before any click so the manager
 * receives a non-null fragment.
 */
package com.solvenix.dogefut20.googlegames;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

public abstract class ChooseOpponentPresenter implements ChooseOpponentFragment.ActivityInterface, StackablePresenter {
    protected MainActivity mainActivity;

    /**
     * Replaced on every invite or inbox click, so only the most recently opened screen's result is
     * handled.
     */
    private ChooseOpponentManager chooseTraderManager;
    private ChooseOpponentFragment fragment;

    public ChooseOpponentPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean invitePlayerToGame() {
        if (!mainActivity.isSignInToGoogleGame()) {
            mainActivity.showGooglePlayConnectDialog();
            return false;
        } else {
            chooseTraderManager = new ChooseOpponentManager(mainActivity, fragment, this::onOpponentsChosen, getVariant());
            chooseTraderManager.invatePlayerToGame();
        }
        return true;
    }

    @Override
    public boolean seeInvitations() {
        if (!mainActivity.isSignInToGoogleGame()) {
            mainActivity.showGooglePlayConnectDialog();
            return false;
        } else {
            chooseTraderManager = new ChooseOpponentManager(mainActivity, fragment, this::onOpponentsChosen, getVariant());
            chooseTraderManager.seeInvitation();
        }
        return true;
    }

    @Override
    public boolean gotoQuickGame() {
        if (!mainActivity.isSignInToGoogleGame()) {
            mainActivity.showGooglePlayConnectDialog();
            return false;
        } else {
            // Quick game skips the manager entirely; the two nulls tell it apart from an invite
            // (list) or an inbox pick (invitation).
            onOpponentsChosen(null, null);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null until the first invite or inbox click, so any result before then is dropped.
        if (chooseTraderManager != null) {
            chooseTraderManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public abstract String getQuickGameText();

    @Override
    public Fragment createFragment() {
        fragment = ChooseOpponentFragment.newInstance(this);
        return fragment;
    }

    public abstract int getVariant();

    public abstract void onOpponentsChosen(List<String> invitees, Invitation invitation);
}
