/*
 * Backs the draft screen in one of three modes fixed at construction: new, in progress or
 * read-only. For read-only and in-progress mode the caller fills draftInfo through setData, and
 * for in progress also calls setDraftSeed, before createFragment reads them. A new draft picks a
 * random seed, draws formation choices from it and stores the seed and first formation in the
 * state service, which lets DraftMenuPresenter later pass the same seed back. While drafting, the
 * fragment calls back to save the squad, formation and manager, close the draft and submit the
 * score.
 */
package com.solvenix.dogefut20.squadbuilder;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.Make193DraftMission;

import java.util.List;

public class DraftPresenter implements StackablePresenter, DraftFragment.DraftFragmentInterface {

    private MainActivity mainActivity;
    private StateService stateService;
    private AppManager appManager;
    private DraftDrawersFactory draftDrawersFactory;
    /**
     * Seed handed to the drawers. It stays 0 unless setDraftSeed or getFragmentNewDraft assigns
     * it.
     */
    private int draftSeed;

    /**
     * Shared with the fragment through getDraftInfo. getFragmentNewDraft replaces it with a fresh
     * instance, which drops anything setData put in.
     */
    private DraftFragment.DraftInfo draftInfo = new DraftFragment.DraftInfo();
    private DraftType draftType;

    public DraftPresenter(MainActivity mainActivity, DraftType draftType) {
        this.mainActivity = mainActivity;
        this.stateService = mainActivity.getStateService();
        this.appManager = mainActivity.getAppManager();
        this.draftDrawersFactory = new DraftDrawersFactoryImpl(appManager.getCardDao(), appManager.getFormationDao());
        this.draftType = draftType;
    }


    @Override
    public AppManager getAppManager() {
        return appManager;
    }

    @Override
    public void submitScore(int score) {
        mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_best_draft), score);

        // The leaderboard always receives the score, and the mission count rises only from 193 up.
        // For example, 193 counts toward the mission and 192 does not.
        if (score >= 193) {
            MissionManager.increaseMissionCount(mainActivity.getStateService(), Make193DraftMission.class);
        }
    }

    @Override
    public void closeDraft() {
        // Any state other than 1 makes DraftMenuPresenter.continueDraft open the prize progress
        // screen instead of this one, and state 2 is the value for which that screen shows the
        // online match button.
        stateService.setDraftState(2);
    }


    @Override
    public void saveCurrentDraft(SquadBuilder squadBuilder) {
        stateService.setDraftSquad(squadBuilder.getDraftCards());
    }

    @Override
    public void setCurrentDraftFormation(String formation) {
        stateService.setDraftSquadFormation(formation);
    }

    @Override
    public void saveCurrentDraftManagerId(int managerId) {
        stateService.setDraftManagerId(managerId);
    }


    @Override
    public DraftFragment.DraftInfo getDraftInfo() {
        return draftInfo;
    }

    @Override
    public DraftDrawer getDraftDrawer(String formationName) {
        // Each call builds a new drawer from the current seed and the named formation and runs
        // draw before returning it, so the caller receives a drawer that has already drawn.
        DraftDrawer draftDrawer = draftDrawersFactory.createDrawDrawer(draftSeed, appManager.getFormationDao().get(formationName));
        draftDrawer.draw();
        return draftDrawer;
    }

    @Override
    public void gotoDraftSummary(SquadBuilder squadBuilder) {
        mainActivity.gotoPresenter(new DraftSummaryPresenter(mainActivity, squadBuilder));
    }

    /**
     * Must run before createFragment in read-only and in-progress modes;
     * getFragmentDraftInProgress looks the formation up through draftInfo.draftFormation.
     */
    public void setData(String draftSquadFormation, List<Integer> draftSquad, int draftManagerId) {
        this.draftInfo.draftFormation = draftSquadFormation;
        this.draftInfo.draftSquad = draftSquad;
        this.draftInfo.managerId = draftManagerId;
    }

    public void setDraftSeed(int draftSeed) {
        this.draftSeed = draftSeed;
    }


    @Override
    public Fragment createFragment() {


        if (this.draftType == DraftType.READ_ONLY_DRAFT) {
            return getFragmentReadOnlyDraft();
        } else if (this.draftType == DraftType.IN_PROGRESS_DRAFT) {
            return getFragmentDraftInProgress();
        } else if (this.draftType == DraftType.NEW_DRAFT) {
            return getFragmentNewDraft();
        } else {
            // Reached only when draftType is null, since the three enum values are each handled
            // above.
            throw new RuntimeException("Unknown draftType: [" + draftType + "]");
        }
    }

    public Fragment getFragmentReadOnlyDraft() {
        draftInfo.newDraft = false;
        draftInfo.readOnlyDraft = true;

        return DraftFragment.newInstance(this);
    }


    public Fragment getFragmentDraftInProgress() {
        draftInfo.newDraft = false;
        draftInfo.readOnlyDraft = false;

        // Redraws using the seed from setDraftSeed; if that call was skipped, the seed is 0.
        draftInfo.draftDrawer = draftDrawersFactory.createDrawDrawer(draftSeed, appManager.getFormationDao().get(draftInfo.draftFormation));
        draftInfo.draftDrawer.draw();

        return DraftFragment.newInstance(this);
    }

    public Fragment getFragmentNewDraft() {
        // Every new draft gets a fresh random seed, which is persisted below so a later resume can
        // reuse it.
        this.draftSeed = mainActivity.rand.nextInt();

        draftInfo = new DraftFragment.DraftInfo();
        draftInfo.readOnlyDraft = false;
        draftInfo.newDraft = true;

        DraftFormationDrawer formationDrawer = draftDrawersFactory.createFormationDrawer(draftSeed);
        draftInfo.drawedFormations = formationDrawer.drawFormations();

        mainActivity.getStateService().setDraftSeed(draftSeed);
        // The first drawn formation is stored as the draft formation. Together with a seed that is
        // not -1, this makes DraftMenuPresenter.gotoDraft resume rather than start over.
        mainActivity.getStateService().setDraftSquadFormation(draftInfo.drawedFormations.get(0).name);

        return DraftFragment.newInstance(this);
    }

    @Override
    public boolean isValid() {
        return false;
    }


    public enum DraftType {
        NEW_DRAFT, READ_ONLY_DRAFT, IN_PROGRESS_DRAFT
    }

}
