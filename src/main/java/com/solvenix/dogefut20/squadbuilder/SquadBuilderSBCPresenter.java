/*
 * Presenter for challenge squads. It creates the challenge fragment and completes a challenge. It
 * leaves the screen, then grants the reward, either a player card added to the inventory or a
 * pack, defaulting to the all-gold pack. It then removes every placed card from the inventory,
 * marks non-reusable challenges as finished and counts the completion toward FinishSBCMission.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.CardDialogUtils;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.FinishSBCMission;
import com.solvenix.dogefut20.mycases.RewardDialogCreator;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;

public class SquadBuilderSBCPresenter extends SquadBuilderPresenter implements SquadBuilderSBCFragment.ActivityInterface {


    public SquadBuilderSBCPresenter(MainActivity mainActivity, SquadBuilderChallange sbcChallenge) {
        super(mainActivity, sbcChallenge);
    }

    @Override
    public Fragment createFragment() {
        return SquadBuilderSBCFragment.newInstance(this);
    }

    public void finishSBC(SquadBuilder squadBuilder, Fragment fragment, ViewGroup mainView) {
        AppManager appManager = mainActivity.getAppManager();
        StateService stateService = appManager.getStateService();
        CardService cardService = appManager.getCardService();

        // The screen is left first, so the reward dialogs and toast appear over the previous
        // screen.
        goBack();

        if (sbcChallenge.rewardPlayerId != null) {
            cardService.addToInventory(sbcChallenge.rewardPlayerId.intValue());
            Card card = appManager.getCardDao().findById(sbcChallenge.rewardPlayerId);
            CardDialogUtils.showCardInDialog(mainActivity, cardService, card);

            Toast.makeText(mainActivity.getApplicationContext(), R.string.new_sbc_card, Toast.LENGTH_SHORT).show();
        } else {
            // Without a pack code the all-gold pack is granted, matching the pack the requirements
            // dialog showed.
            String packCode = sbcChallenge.pack != null ? sbcChallenge.pack : PackReward.ALLGOLD.getPackCode();
            appManager.getMyPacksDao().insertCase(packCode);
            RewardDialogCreator rdc = new RewardDialogCreator(mainActivity, appManager);
            rdc.showRewardDialog(null, packCode, null);
        }

        // Inventory ids are read here whatever useCardId says; a zero is an empty slot and is
        // skipped, so only placed cards are consumed.
        for(int i : squadBuilder.getInventoryIds()) {
            if(i != 0) {
                InventoryCard inventoryCard = cardService.getInventoryCard(i);
                cardService.removeFromInventory(inventoryCard);
            }
        }

        // Reusable challenges are never marked finished, so they can be completed again.
        if (!sbcChallenge.reusable) {
            stateService.finishSBC(sbcChallenge.code);
        }

        MissionManager.increaseMissionCount(appManager.getStateService(), FinishSBCMission.class);
    }
}
