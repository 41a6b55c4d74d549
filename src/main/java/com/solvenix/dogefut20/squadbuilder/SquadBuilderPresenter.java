/*
 * Base presenter for the squad builder screen. It keeps the formation and the squad's slot list in
 * StateService, under a key prefix that is the challenge code, or empty when there is no
 * challenge. The constructor settles the formation first. A formation locked by the challenge
 * wins, then the stored one, then the default "3-4-1-2", which is written back. Picking a card for
 * an empty slot, saving, resetting and restoring all write through StateService. Reset and restore
 * then rebuild the screen by clearing the back stack down to this presenter. The subclasses here
 * supply the fragment through createFragment.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.util.Log;
import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.mycards.FiveDragonsResultReceiver;
import com.solvenix.dogefut20.mycards.MyCardsPresenter;
import com.solvenix.dogefut20.packs.ChooseFormationPresenter;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;

import java.util.Arrays;
import java.util.List;

public abstract class SquadBuilderPresenter implements SquadBuilderFragment.ActivityInterface, StackablePresenter {

    protected MainActivity mainActivity;
    protected SquadBuilderChallange sbcChallenge;
    protected String formation;

    /**
     * Chooses what saveSquad stores for each slot: card ids when true, inventory ids when false.
     */
    private boolean useCardId = false;
    protected StateService stateService;
    protected AppManager appManager;

    public void setUseCardId(boolean useCardId) {
        this.useCardId = useCardId;
    }

    public String getSBCPrefix() {
        // A null challenge or a null code gives "", so a free squad and each challenge squad are
        // stored under separate keys.
        return sbcChallenge != null && sbcChallenge.code != null ? sbcChallenge.code : "";
    }

    public String getFormation() {
        return formation;
    }

    public boolean isFreeMode() {
        return false;
    }

    public boolean isSlidingMenuVisible() {
        // The sliding menu is offered only when no challenge is attached.
        return sbcChallenge == null;
    }

    public SquadBuilderPresenter(MainActivity mainActivity, SquadBuilderChallange sbcChallenge) {
        this.mainActivity = mainActivity;
        this.sbcChallenge = sbcChallenge;
        this.stateService = mainActivity.getStateService();
        this.appManager = mainActivity.getAppManager();

        // getCurrentSquadFormation reads sbcChallenge and stateService, so both must be assigned
        // before this call.
        this.formation = getCurrentSquadFormation();
        if (formation == null) {
            // The default is also stored, so later reads of the stored formation for this prefix
            // find a value.
            formation = "3-4-1-2";
            stateService.setSquadFormation(getSBCPrefix(), formation);
        }
    }

    public void gotoChangeFormation() {
        // A challenge with a locked formation only shows a toast and never opens the formation
        // chooser.
        if (sbcChallenge != null && !sbcChallenge.canChangeFormation()) {
            Toast.makeText(mainActivity.getApplicationContext(), R.string.cant_change_formation, Toast.LENGTH_SHORT).show();
            return;
        }
        ChooseFormationPresenter formationPresenter = new ChooseFormationPresenter(mainActivity);
        // Both the stored formation and the field are updated, because getFormation returns the
        // field and not the stored value.
        formationPresenter.setOnResultCallback(formation -> {
            stateService.setSquadFormation(getSBCPrefix(), formation);
            SquadBuilderPresenter.this.formation = formation;
        });
        mainActivity.gotoPresenter(formationPresenter);
    }

    public List<Integer> getMySquad() {
        return appManager.getStateService().getMySquad(getSBCPrefix());
    }

    public boolean getUseCardId() {
        return useCardId;
    }

    public void onEmptyCardClicked(SquadBuilder squadBuilder, final int idx, String position) {
        MyCardsPresenter myCardsPresenter = new MyCardsPresenter(mainActivity, true);
        myCardsPresenter.setPositionFilter(position);
        // Players already in the squad are excluded, so the same player cannot fill two slots.
        myCardsPresenter.setExcludedPlayerIds(squadBuilder.getPlayersIds());
        myCardsPresenter.setForResult(new FiveDragonsResultReceiver<InventoryCard>() {
            @Override
            public void onResultReceive(InventoryCard card) {
                Log.i("smok", "Received: " + card);
                // A null result means nothing was picked, and the slot is left as it was.
                if (card != null) {
                    Log.i("smok", "Received: " + getSBCPrefix() + " " + idx + " " + card.inventoryId);
                    stateService.setMySquadCard(getSBCPrefix(), idx, card.inventoryId);
                }
            }
        });

        mainActivity.gotoPresenter(myCardsPresenter);
    }

    public void restartSquad() {
        // Eleven zeros, one per slot; zero marks an empty slot, which finishSBC also skips.
        // Clearing the back stack to this presenter rebuilds the screen from the reset state.
        stateService.setMySquad(getSBCPrefix(), Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        mainActivity.clearBackStackGotoPresenter(this);
    }

    public void saveSquad(SquadBuilder squadBuilder) {
        if (useCardId) {
            stateService.setMySquad(getSBCPrefix(), squadBuilder.getCardIds());
        } else {
            stateService.setMySquad(getSBCPrefix(), squadBuilder.getInventoryIds());
        }
    }

    public void restoreSavedSquad(SavedSquadDao.SavedSquad savedSquad) {
        // The field is set along with the stored value, because the rebuilt screen reads the
        // formation through getFormation.
        stateService.setSquadFormation(getSBCPrefix(), savedSquad.formation);
        formation = savedSquad.formation;
        stateService.setMySquad(getSBCPrefix(), savedSquad.cards);
        mainActivity.clearBackStackGotoPresenter(this);
    }

    @Override
    public AppManager getAppManager() {
        return appManager;
    }

    @Override
    public SquadBuilderChallange getChallenge() {
        return sbcChallenge;
    }

    @Override
    public void goBack() {
        mainActivity.goBack();
    }

    @Override
    public void submitAndShowBestSquadLeaderboard(SquadBuilder squadBuilder) {
        mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_best_squad), squadBuilder.getScore());
        mainActivity.showBestSquadLeaderboard();
    }

    @Override
    public void takeScreenshot() {
        mainActivity.takeScreenShot();
    }

    private String getCurrentSquadFormation() {
        // A locked challenge formation overrides anything stored under the challenge prefix.
        if (sbcChallenge != null && !sbcChallenge.canChangeFormation()) {
            return sbcChallenge.formation;
        }
        return stateService.getSquadFormation(getSBCPrefix());
    }
}
