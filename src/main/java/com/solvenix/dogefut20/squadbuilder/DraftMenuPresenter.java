/*
 * Serves as the host for DraftMenuFragment and turns its button presses into coin changes,
 * draft-state changes and navigation. Draft state 0 means no unfinished draft, state 1 means
 * drafting is still under way, and any other value sends continue to the prize progress screen.
 * Starting and continuing both reach gotoDraft, which resumes from a stored seed and formation
 * when both exist and otherwise opens a new draft.
 */
package com.solvenix.dogefut20.squadbuilder;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.framework.StackablePresenter;

public class DraftMenuPresenter implements StackablePresenter, DraftMenuFragment.DraftMenuFragmentInterface {
    private MainActivity mainActivity;
    private StateService stateService;

    /**
     * Coins charged per draft; the confirmation dialog also shows this amount on its OK button.
     */
    public static final int DRAFT_PRICE = 15000;

    public DraftMenuPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.stateService = mainActivity.getStateService();
    }

    @Override
    public Fragment createFragment() {
        return DraftMenuFragment.newInstance(this);
    }

    @Override
    public void showBestDraftLeaderboard() {
        mainActivity.showBestDraftLeaderboard();
    }

    @Override
    public boolean hasUnfinishedDraft() {
        return stateService.getDraftState() != 0;
    }

    // Returns true when the player's coins do not exceed the draft price
    @Override
    public boolean lacksCoins() {
        return DRAFT_PRICE >= stateService.getCoins();
    }

    @Override
    public void startDraftGame() {
        // Payment comes first. The previous draft is then cleared and the state set to 1, and only
        // after that does gotoDraft read the stored seed and formation to choose between resuming
        // and starting new.
        mainActivity.addCoins(-DRAFT_PRICE);

        stateService.clearDraft();
        stateService.setDraftState(1);
        gotoDraft();
    }

    @Override
    public void continueDraft() {

        if (stateService.getDraftState() == 1) {
            gotoDraft();
        } else {
            mainActivity.gotoPresenter(new DraftPrizeProgressPresenter(mainActivity));
        }
    }

    @Override
    public void gotoReadOnlyDraft(SavedDraftDao.SavedDraft savedDraft) {
        DraftPresenter draftPresenter = new DraftPresenter(mainActivity, DraftPresenter.DraftType.READ_ONLY_DRAFT);
        draftPresenter.setData(savedDraft.formation, savedDraft.cards, savedDraft.managerId);
        mainActivity.gotoPresenter(draftPresenter);
    }

    @Override
    public SavedDraftDao getSavedDraftDao() {
        return new SavedDraftDao(mainActivity, mainActivity.getAppManager().getCardDao());
    }

    private void gotoDraft() {

        DraftPresenter draftPresenter;

        // Resuming needs both a seed other than -1 and a stored formation. For example, seed 42
        // with a formation resumes with the saved squad and manager; seed -1 or a null formation
        // starts a new draft.
        if ((stateService.getDraftSeed() != -1) && (stateService.getDraftSquadFormation() != null)) {

            draftPresenter = new DraftPresenter(mainActivity, DraftPresenter.DraftType.IN_PROGRESS_DRAFT);
            draftPresenter.setData(stateService.getDraftSquadFormation(),
                    stateService.getDraftSquad(),
                    stateService.getDraftManagerId());
            draftPresenter.setDraftSeed(stateService.getDraftSeed());
        } else {


            draftPresenter = new DraftPresenter(mainActivity, DraftPresenter.DraftType.NEW_DRAFT);
        }

        mainActivity.gotoPresenter(draftPresenter);

    }

}
