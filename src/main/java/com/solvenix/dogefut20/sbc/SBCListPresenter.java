/*
 * Supplies an SBCListFragment with data and actions for one list of challenges. That list is
 * either the top-level challenges of one SBCSubType or, when parentSBC is set, that parent's
 * children. Challenges come from SBCManager; card, pack and club details come from the app
 * manager's DAOs; finished state comes from the state service. Navigation pushes new presenters
 * through MainActivity. Scroll positions live in a static map keyed by sub type and parent code,
 * so they outlast the presenter and fragment that saved them.
 */
package com.solvenix.dogefut20.sbc;

import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardDialogUtils;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.FinishSBCMission;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderSBCPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SBCListPresenter implements StackablePresenter, SBCListFragment.SBCListFragmentInterface {

    private MainActivity mainActivity;
    private SBCSubType sbcSubType;
    /**
     * Static, so a list opened again later gets back the scroll position saved by an earlier
     * presenter for the same key.
     */
    private static Map<String, Parcelable> recyclerStates = new HashMap<>();
    private SquadBuilderChallange parentSBC;

    public SBCListPresenter(MainActivity mainActivity, SBCSubType sbcSubType, SquadBuilderChallange parentSBC) {
        this.mainActivity = mainActivity;
        this.sbcSubType = sbcSubType;
        this.parentSBC = parentSBC;
    }

    @Override
    public Fragment createFragment() {
        return SBCListFragment.newInstance(this);
    }

    @Override
    public List<SquadBuilderChallange> getFilteredSBCCurrentSubType() {
        if (parentSBC != null) {
            // For a group, the children are returned in their map order and are not filtered by
            // sub type.
            return new ArrayList<>(SBCManager.getSBCs(parentSBC).values());
        }

        return filterByType(new ArrayList<>(SBCManager.getSBCs(null).values()), sbcSubType);
    }

    @Override
    public void gotoSBC(SquadBuilderChallange challange) {
        mainActivity.gotoPresenter(new SquadBuilderSBCPresenter(mainActivity, challange));
    }

    @Override
    public void gotoSBCList(SquadBuilderChallange challange) {
        // The child list keeps the current sub type, so its saved scroll state is keyed by that
        // sub type plus the group's code.
        mainActivity.gotoPresenter(new SBCListPresenter(mainActivity, sbcSubType, challange));
    }

    @Override
    public void setRecyclerState(Parcelable state) {
        recyclerStates.put(getUniqueName(sbcSubType, parentSBC), state);
    }

    @Override
    public Parcelable getRecyclerStateCurrentSubType() {
        return recyclerStates.get(getUniqueName(sbcSubType, parentSBC));
    }

    private String getUniqueName(SBCSubType sbcSubType, SquadBuilderChallange challange) {
        // With no parent the key is the sub type name and a bare underscore. For example, LEAGUES
        // gives "LEAGUES_", and OTHERS under a parent coded "zarate" gives "OTHERS_zarate".
        String postfix = challange != null ? challange.code : "";

        return sbcSubType.name() + "_" + postfix;
    }

    @Override
    public View createSBCardView(int cardId, ViewGroup cover) {
        Card card = mainActivity.getAppManager().getCardDao().findById(cardId);
        // A reward id with no matching card throws, which stops the row from binding.
        if (card == null) {
            throw new RuntimeException("Card not found, cardId: " + cardId);
        }

        return CardUtils.createSBCardView(mainActivity, CardUtils.cardToSBCard(mainActivity.getAppManager().getCardService(), card, 0, false, null), cover);
    }

    @Override
    public Drawable getPackDrawable(String packCode) {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        Case packCase = mainActivity.getAppManager().getCaseDao().findByKey(packCode);
        // An unknown pack code throws instead of returning an empty image.
        if (packCase == null) {
            throw new RuntimeException("Can't find pack " + packCode);
        }

        return activityUtils.getPackFromAsset(packCase.fileName);
    }

    @Override
    public String getCardName(Integer cardId) {
        Card card = mainActivity.getAppManager().getCardDao().findById(cardId);
        if (card == null) {
            throw new RuntimeException("Card not found, cardId: " + cardId);
        } else {
            return card.getShortName(mainActivity.getAppManager().getCardService().hasTrueName(card.playerId));
        }
    }

    @Override
    public boolean isSBCFinished(String sbcCode) {
        return mainActivity.getAppManager().getStateService().isSBCFinished(sbcCode);
    }

    @Override
    public Drawable getClubDrawable(int clubId) {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        Club club = mainActivity.getAppManager().getClubDao().findById(clubId);
        // Clubs without a PNG badge get a null drawable, which leaves the row's image empty.
        if (club.png) {
            return activityUtils.getPngBadge(clubId);
        } else {
            return null;
        }
    }

    @Override
    public Club getClub(int clubId) {
        return mainActivity.getAppManager().getClubDao().findById(clubId);
    }

    /**
     * Always adds the reward card to the inventory and shows it. Only a non-reusable group is
     * marked finished; a reusable group records nothing here, so each later tap with all children
     * finished grants the card again.
     */
    @Override
    public void finishGroupSBC(SquadBuilderChallange challange, ViewGroup mainView, Fragment sbcListFragment) {
        CardService cardService = mainActivity.getAppManager().getCardService();
        cardService.addToInventory(challange.rewardPlayerId);

        Card newPlayerCard = mainActivity.getAppManager().getCardDao().findById(challange.rewardPlayerId);
        CardDialogUtils.showCardInDialog(mainActivity, cardService, newPlayerCard);

        Toast.makeText(mainActivity, R.string.new_sbc_card, Toast.LENGTH_SHORT).show();
        if (! challange.reusable) {
            mainActivity.getStateService().finishSBC(challange.code);
            if (challange.rewardPlayerId != null) {
                // The mission count rises only when a player card was the reward.
                MissionManager.increaseMissionCount(mainActivity.getStateService(), FinishSBCMission.class);
            }
        }
    }

    private List<SquadBuilderChallange> filterByType(List<SquadBuilderChallange> sbcs, SBCSubType sbcSubType) {
        List<SquadBuilderChallange> result = new ArrayList<>();

        for (SquadBuilderChallange challange : sbcs) {
            // Keeps challenges whose sub type equals this presenter's, in the input list's order.
            if (challange.sbcSubType == this.sbcSubType) {
                result.add(challange);
            }
        }

        return result;
    }
}
