/*
 * Supplies the daily reward fragment with its data access and its five pack rewards. Each 1-based
 * day maps to a fixed PackReward entry. Granting a day inserts that pack into the player's stored
 * packs and opens a reward dialog.
 */
package com.solvenix.dogefut20.dailybonus;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.mycases.RewardDialogCreator;

public class DailyRewardPresenter implements StackablePresenter, DailyRewardFragment.DailyRewardFragmentInterface {
    private MainActivity mainActivity;
    /**
     * Day d maps to packRewards[d - 1]; a day outside 1 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    private PackReward[] packRewards = {PackReward.PLUS_80, PackReward.PLUS_81, PackReward.PLUS_82, PackReward.PLUS_83, PackReward.PLUS_84};

    public DailyRewardPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Fragment createFragment() {
        return DailyRewardFragment.newInstance(this);
    }

    @Override
    public DailyRewardDao getDailyRewardDao() {
        // Builds a new DAO on each call, so the player id is read at the time the fragment asks.
        return new DailyRewardDao(mainActivity, mainActivity.getStateService());
    }

    @Override
    public void insertRewardAndShow(int day) {
        PackReward reward = packRewards[day - 1];
        mainActivity.getAppManager().getMyPacksDao().insertCase(reward);
        //show dialog reward pack
        new RewardDialogCreator(mainActivity, mainActivity.getAppManager()).showRewardDialog(null, reward.getPackCode(), null);
    }

    @Override
    public Case getPackRewardAt(int day) {
        // Looks up the displayed Case by the same array's pack code, so the pack shown for a day
        // is the one insertRewardAndShow grants.
        return mainActivity.getAppManager().getCaseDao().findByKey(packRewards[day - 1].getPackCode());
    }
}
