package com.solvenix.dogefut20.champions;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The champions ranks with the wins each needs and its three packs.
 */
public class RewardListFragmentPresenter implements StackablePresenter, RewardListFragment.RewardListFragmentInterface {

    private MainActivity mainActivity;

    public RewardListFragmentPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Fragment createFragment() {
        return RewardListFragment.newInstance(this);
    }

    /**
     * One entry per rank, lowest first: every win count where a new rank starts.
     */
    @Override
    public List<PrizeGenerator.Reward> getRewards() {
        List<PrizeGenerator.Reward> rewards = new ArrayList<>();
        for (int wins = 0; wins <= FutChampionsFragment.HOW_MANY_MATCHES; wins++) {
            PrizeGenerator.Reward reward = PrizeGenerator.getRewardForFutChampionsMatches(wins);
            if (reward.fromWins == wins) {
                rewards.add(reward);
            }
        }
        return rewards;
    }

    /**
     * Null for a pack code the pack list does not know.
     */
    @Override
    public Drawable getPackDrawable(String packCode) {
        Case pack = mainActivity.getAppManager().getCaseDao().findByKey(packCode);
        return pack != null ? new ActivityUtils(mainActivity).getPackFromAsset(pack.fileName) : null;
    }
}
