/*
 * Hosts the prize progress screen: it reads the draft state and match scores from the state
 * service, starts matches and pays out prizes. Both kinds of match rebuild the player's squad from
 * the stored draft formation, card list and manager id. An online match also requires a Google
 * Play Games sign-in, while a bot match pairs the squad with a team picked at random from
 * BotTeamManager.teams. Claiming moves the draft to state 4, adds the three stored prize packs and
 * clears them.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.mycases.RewardDialogCreator;
import com.solvenix.dogefut20.simulation.BotTeamManager;
import com.solvenix.dogefut20.simulation.SimulationDraftMatchPresenter;
import com.solvenix.dogefut20.utils.CollectionUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DraftPrizeProgressPresenter implements StackablePresenter, DraftPrizeProgressFragment.DraftPrizeProgressFragmentInterface {

    private MainActivity mainActivity;
    private StateService stateService;
    private AppManager appManager;


    public DraftPrizeProgressPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        stateService = mainActivity.getStateService();
        this.appManager = mainActivity.getAppManager();
    }


    @Override
    public Fragment createFragment() {
        return DraftPrizeProgressFragment.newInstance(this);
    }

    @Override
    public boolean startMatch() {
        // Returning false tells the fragment that no match started, so its clicked guard stays off
        // and the player can tap again after signing in.
        if (!mainActivity.isSignInToGoogleGame()) {
            mainActivity.showGooglePlayConnectDialog();
            return false;
        }

        TeamSquad teamSquad = getDraftSquad();


        mainActivity.gotoPresenter(new SimulationDraftMatchPresenter(mainActivity, teamSquad, null, null));

        return true;
    }

    @NotNull
    private TeamSquad getDraftSquad() {
        StateService stateService = mainActivity.getStateService();

        // The player's squad passes true where the bot squad passes false, and it also passes the
        // career card and the stored manager id where the bot squad passes null and 0.
        SquadBuilder squadBuilder = SquadBuilderFactory.createSquadFromCards(
                appManager.getFormationDao().get(stateService.getDraftSquadFormation()),
                stateService.getDraftSquad(), null, appManager.getCardService(), true,
                false, appManager.getCardService().getCareerCard(), stateService.getDraftManagerId());

        TeamSquad teamSquad = new TeamSquad();
        teamSquad.avatarUrl = stateService.getImageIconUrl();
        teamSquad.proCard = appManager.getCardService().getCareerCard();
        teamSquad.teamName = stateService.getDisplayPlayerName();
        teamSquad.squadBuilder = squadBuilder;
        return teamSquad;
    }

    @Override
    public boolean startBotMatch() {
        TeamSquad draftSquad = getDraftSquad();
        BotTeamManager.BotTeam botTeam = CollectionUtils.randomListItem(BotTeamManager.teams, mainActivity.rand);

        TeamSquad botTeamSquad = new TeamSquad();
        botTeamSquad.squadBuilder = SquadBuilderFactory.createSquadFromCards(
                appManager.getFormationDao().get(botTeam.formation),
                botTeam.cards, null, appManager.getCardService(), false,
                false, null, 0);

        // Bot teams get no remote avatar. Their image comes from a local reference built from the
        // club id, and their name is the club's short name looked up by that id.
        botTeamSquad.localImgUrl = "-" + botTeam.clubId;
        botTeamSquad.avatarUrl = null;
        botTeamSquad.teamName = appManager.getClubDao().findById(botTeam.clubId).shortName;

        mainActivity.gotoPresenter(new SimulationDraftMatchPresenter(mainActivity, draftSquad, botTeamSquad));
        return true;
    }

    @Override
    public void claimReward() {

        // The state moves to 4 before any pack is inserted. Each prize is set to null right after
        // its own insert, so the stored prizes end up cleared.
        stateService.setDraftState(4);

        String draftPrize1 = stateService.getDraftPrize1();
        String draftPrize2 = stateService.getDraftPrize2();
        String draftPrize3 = stateService.getDraftPrize3();

        appManager.getMyPacksDao().insertCase(draftPrize1);
        stateService.setDraftPrize1(null);
        appManager.getMyPacksDao().insertCase(draftPrize2);
        stateService.setDraftPrize2(null);
        appManager.getMyPacksDao().insertCase(draftPrize3);
        stateService.setDraftPrize3(null);

        Log.i("smok", "Prize: " + draftPrize1);
        Log.i("smok", "Prize: " + draftPrize2);
        Log.i("smok", "Prize: " + draftPrize3);
        RewardDialogCreator rewardDialogCreator = new RewardDialogCreator(mainActivity, appManager);
        // The dialog uses the local copies read above, because the stored prizes have already been
        // set to null.
        rewardDialogCreator.showRewardDialog(draftPrize1, draftPrize2, draftPrize3);

    }

    @Override
    public int getDraftState() {
        return stateService.getDraftState();
    }

    @Override
    public List<Integer> getDraftMyGoals() {
        return stateService.getDraftMyGoals();
    }

    @Override
    public List<Integer> getDraftOpponentGoals() {
        return stateService.getDraftOpponentGoals();
    }


}
