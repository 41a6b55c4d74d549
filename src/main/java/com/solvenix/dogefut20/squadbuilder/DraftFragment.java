/*
 * initFragment either opens the formation dialog (new draft) or goes straight to showSquad with
 * the stored formation. The formation dialog fills draftInfo's formation and drawer before
 * showSquad builds the SquadBuilder and its helper. A tap on a slot goes through onCardClicked: it
 * forces the manager choice first, then opens the pick panel. onCardPicked updates the builder,
 * views and saved draft, then checks whether the squad is complete. draftInfo is shared with the
 * presenter and changed by the dialogs, and squadBuilder stays null until showSquad runs.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.PlayerPickHelper;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.Nation;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.gamemodel.SBFormation;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

/**
 * The draft screen: 23 slots (eleven on the pitch, twelve on the bench). A new draft first offers
 * the drawn formations. Then the manager is picked, and each empty slot offers five drawn cards.
 * Every pick is saved, and once all slots are filled the score is submitted and the summary
 * follows. A read-only draft (a saved draft or the team of the week) only shows its squad.
 */
public class DraftFragment extends FiveDragonsFragment {

    /**
     * Set only by newInstance; all draft state is read through it and every pick and choice is
     * saved through it.
     */
    private DraftFragmentInterface activityInterface;
    /**
     * The same object the presenter handed over; the formation and manager dialogs write their
     * choices into it.
     */
    private DraftInfo draftInfo;
    /**
     * Null until showSquad runs, which for a new draft means until a formation has been chosen.
     */
    private SquadBuilder squadBuilder;
    private SquadBuilderHelper squadBuilderHelper;

    public static Fragment newInstance(DraftFragmentInterface activityInterface) {
        DraftFragment fragment = new DraftFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.draft_layout, container, false);
    }

    @Override
    protected void initFragment() {
        draftInfo = activityInterface.getDraftInfo();
        mainView.findViewById(R.id.manager_button).setOnClickListener(v -> showManagerDialog());
        // A resumed draft skips the formation dialog, so draftInfo.draftDrawer must already be set
        // for its picks to work.
        if (draftInfo.newDraft) {
            showFormationsDialog();
        } else {
            showSquad(draftInfo.draftFormation);
        }
    }

    private void showFormationsDialog() {
        // Names keep the drawn order, so the dialog's which index maps straight back to a
        // formation.
        String[] names = new String[draftInfo.drawedFormations.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = draftInfo.drawedFormations.get(i).name;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_formation)
                .setItems(names, (d, which) -> {
                    String formation = names[which];
                    // The formation is saved and the drawer is set before showSquad, since
                    // onCardClicked and showManagerDialog read draftDrawer.
                    activityInterface.setCurrentDraftFormation(formation);
                    draftInfo.draftFormation = formation;
                    draftInfo.draftDrawer = activityInterface.getDraftDrawer(formation);
                    showSquad(formation);
                })
                // the draft cannot go on without a formation
                .setCancelable(false)
                .create();
        registerDialog(dialog);
        dialog.show();
    }

    private void showSquad(String formationName) {
        AppManager appManager = activityInterface.getAppManager();
        // The same name is looked up twice: in the formation DAO for the squad model, and in the
        // formation map for the layout to inflate.
        SBFormation formation = appManager.getFormationDao().get(formationName);

        ViewGroup placeholder = mainView.findViewById(R.id.placeholder);
        View formationView = inflater.inflate(SquadBuilderHelper.getFormationMap().get(formationName).getLayoutId(),
                placeholder, false);
        placeholder.addView(formationView);

        // The builder starts from the stored card ids and manager id, so a resumed or read-only
        // draft shows its earlier picks.
        squadBuilder = SquadBuilderFactory.createSquadFromCards(formation, draftInfo.draftSquad, null,
                appManager.getCardService(), true, false, null, draftInfo.managerId);
        squadBuilderHelper = new SquadBuilderHelper(activity, mainView, appManager, true);
        squadBuilderHelper.changeFormation(mainView, squadBuilder, this::onCardClicked, null);
        initOnGlobalLayout(() -> squadBuilderHelper.showLinksAndPos(formationView));
        updateInfo();
    }

    private void updateInfo() {
        ((TextView) mainView.findViewById(R.id.draft_info)).setText(getString(R.string.draft_rating_chemistry,
                squadBuilder.getTeamRating(), squadBuilder.getTeamChemistry()));

        Button managerButton = mainView.findViewById(R.id.manager_button);
        int managerId = squadBuilder.getManagerId();
        // 0 means no manager yet. An editable draft keeps the button so it can be tapped, and a
        // read-only draft without a manager hides it.
        if (managerId != 0) {
            managerButton.setText(getNationName(managerId));
        } else if (draftInfo.readOnlyDraft) {
            managerButton.setVisibility(View.GONE);
        }
    }

    private String getNationName(int nationId) {
        // The nation's name field holds a string resource name, which is resolved to the localized
        // text.
        Nation nation = activityInterface.getAppManager().getNationDao().findById(nationId);
        return new ActivityUtils(activity).getStringResourceByName(nation.name);
    }

    /**
     * The manager is chosen once, before the first card.
     */
    private void showManagerDialog() {
        // This also runs from onCardClicked; once a manager is set it returns at once, so the
        // manager cannot be changed.
        if (draftInfo.readOnlyDraft || squadBuilder.getManagerId() != 0) {
            return;
        }
        List<Integer> managers = draftInfo.draftDrawer.getManagers();
        String[] names = new String[managers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getNationName(managers.get(i));
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_manager)
                .setItems(names, (d, which) -> {
                    int managerId = managers.get(which);
                    squadBuilder.setManagerId(managerId);
                    draftInfo.managerId = managerId;
                    // The manager is stored in the builder, in draftInfo and through the
                    // presenter, so a resumed draft restores it.
                    activityInterface.saveCurrentDraftManagerId(managerId);
                    squadBuilderHelper.updateSquadViews(mainView);
                    updateInfo();
                })
                .create();
        registerDialog(dialog);
        dialog.show();
    }

    private void onCardClicked(int index) {
        // Taps on filled slots and on read-only drafts are ignored, so a pick is never replaced.
        if (draftInfo.readOnlyDraft || squadBuilder.hasCardAtIndex(index)) {
            return;
        }
        // Without a manager, the tap only opens the manager dialog, and the slot has to be tapped
        // again afterwards.
        if (squadBuilder.getManagerId() == 0) {
            showManagerDialog();
            return;
        }
        // The drawer returns the same seeded options for a slot each time it is tapped.
        List<Card> cards = draftInfo.draftDrawer.getCards(index);
        // A fresh pick layout and helper per pick, since both keep the state of their pick.
        ViewGroup pickContainer = mainView.findViewById(R.id.pick_container);
        pickContainer.removeAllViews();
        inflater.inflate(R.layout.player_pick_panel, pickContainer, true);
        new PlayerPickHelper(activity, pickContainer).show5PlayersForDraft(cards, which -> {
            pickContainer.removeAllViews();
            // which counts from 1, so which 1 takes cards.get(0) and which 5 takes cards.get(4).
            onCardPicked(index, cards.get(which - 1));
        });
    }

    private void onCardPicked(int index, Card card) {
        SBCard sbCard = CardUtils.cardToSBCard(activityInterface.getAppManager().getCardService(), card, 0, true, null);
        squadBuilder.putCard(index, sbCard);
        squadBuilderHelper.addAndCreateCard(index, mainView, sbCard);
        squadBuilderHelper.updateSquadViews(mainView);
        // The draft is saved after every pick, so leaving mid-draft loses nothing that was already
        // picked.
        activityInterface.saveCurrentDraft(squadBuilder);
        updateInfo();

        // Any empty slot ends the method here; with 22 of 23 slots filled, nothing is submitted
        // yet.
        for (int i = 0; i < squadBuilder.getSlotsCount(); i++) {
            if (!squadBuilder.hasCardAtIndex(i)) {
                return;
            }
        }
        // Submitting, closing and showing the summary happen only once, when the last empty slot
        // is filled.
        activityInterface.submitScore(squadBuilder.getScore());
        activityInterface.closeDraft();
        activityInterface.gotoDraftSummary(squadBuilder);
    }

    /**
     * Implemented by DraftPresenter.
     */
    public interface DraftFragmentInterface {

        AppManager getAppManager();

        void submitScore(int score);

        void closeDraft();

        void saveCurrentDraft(SquadBuilder squadBuilder);

        void setCurrentDraftFormation(String formation);

        void saveCurrentDraftManagerId(int managerId);

        DraftInfo getDraftInfo();

        DraftDrawer getDraftDrawer(String formationName);

        void gotoDraftSummary(SquadBuilder squadBuilder);
    }

    /**
     * What the presenter hands the fragment. draftSquad holds card ids, 0 for an empty slot.
     */
    public static class DraftInfo {
        public String draftFormation;
        public List<Integer> draftSquad;
        public int managerId;
        /**
         * Decides whether initFragment opens the formation dialog or shows the stored formation.
         */
        public boolean newDraft;
        /**
         * Makes every slot tap and the manager dialog do nothing, and hides the manager button
         * when no manager is set.
         */
        public boolean readOnlyDraft;
        /**
         * For a new draft this stays null until a formation is chosen in the dialog.
         */
        public DraftDrawer draftDrawer;
        /**
         * Read only by the formation dialog of a new draft.
         */
        public List<SBFormation> drawedFormations;
    }
}
