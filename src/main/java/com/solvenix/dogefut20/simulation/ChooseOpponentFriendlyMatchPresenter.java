/*
 * Starts a friendly match against chosen opponents, but only after checking that the player has a
 * full starting eleven. playFriendlyMatch builds the player's squad from the saved formation and
 * inventory, adds the avatar, career card and display name, and hands it, along with the invitees
 * and invitation, to SimulationFriendlyMatchPresenter. The remaining overrides supply the friendly
 * variant id and the images and label for the quick-game button.
 */
package com.solvenix.dogefut20.simulation;

import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.googlegames.ChooseOpponentPresenter;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderFactory;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

public class ChooseOpponentFriendlyMatchPresenter extends ChooseOpponentPresenter {

    public ChooseOpponentFriendlyMatchPresenter(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public void onOpponentsChosen(List<String> invitees, Invitation invitation) {
        // A choice made in this chooser never clears the back stack.
        playFriendlyMatch(mainActivity, invitees, invitation, false);
    }

    /**
     * Static so it can start a match without a chooser instance. clearStack pops earlier
     * presenters only after the squad check passes, so a rejected attempt leaves navigation as it
     * was.
     */
    public static void playFriendlyMatch(MainActivity mainActivity, List<String> invitees, Invitation invitation, boolean clearStack) {
        StateService stateService = mainActivity.getStateService();
        AppManager appManager = mainActivity.getAppManager();

        SquadBuilder squadBuilder = SquadBuilderFactory.createSquadFromInventory(
                appManager.getFormationDao().get(stateService.getSquadFormation("")),
                stateService.getMySquad(""),
                appManager.getCardService(),
                false,
                false);

        TeamSquad teamSquad = new TeamSquad();
        teamSquad.avatarUrl = stateService.getImageIconUrl();
        teamSquad.proCard = mainActivity.getAppManager().getCardService().getCareerCard();
        teamSquad.teamName = stateService.getDisplayPlayerName();
        teamSquad.squadBuilder = squadBuilder;

        // An incomplete eleven shows a short toast and stops before any navigation.
        if (!squadBuilder.isSquad11Complete()) {
            Toast.makeText(mainActivity.getApplicationContext(), R.string.need_11_to_play, Toast.LENGTH_SHORT).show();
            return;
        }

        if(clearStack){
            mainActivity.clearPopStack();
        }


        mainActivity.gotoPresenter(new SimulationFriendlyMatchPresenter(mainActivity, teamSquad, invitees, invitation));
    }

    @Override
    public int getVariant() {
        return GoogleGamesVariants.FRIENDLY_VARIANT;
    }

    @Override
    public int getResourceInviteQuickGame() {
        return R.drawable.play_invite;
    }

    @Override
    public int getResourceImageIdQuickGame() {
        return R.drawable.play;
    }

    @Override
    public int getResourceInvitationsIdQuickGame() {
        return R.drawable.play_invitation;
    }

    @Override
    public String getQuickGameText() {
        return mainActivity.getString(R.string.friendly_match);
    }
}
