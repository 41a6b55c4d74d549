package com.solvenix.dogefut20.ucl;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.solvenix.dogefut20.penalties.PenaltyMultiplayerFragment;

/**
 * A World Cup match played as an online shoot-out. Group matches and knockout matches are matched
 * apart; when the run ends its stage gives three packs and a new run starts.
 */
public class WCPenaltyMultiplayerFragment extends PenaltyMultiplayerFragment {

    @Override
    protected void initFragment() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity.worldCupManager == null) {
            activity.worldCupManager = new WorldCupManager();
        }
        // The room is created here, so the manager must exist first.
        super.initFragment();
    }

    @Override
    public int getVariant() {
        return ((MainActivity) getActivity()).worldCupManager.isGroupStage()
                ? GoogleGamesVariants.WC_PENALTIES_VARIANT : GoogleGamesVariants.WC_PENALTIES_VARIANT_KNOCKOUT;
    }

    @Override
    protected void onMatchFinished(boolean userIsWinner) {
        endGame();
        WorldCupManager worldCupManager = mainActivity.worldCupManager;
        // Level after the first five kicks means the shoot-out went on in pairs.
        boolean suddenDeath = penaltyGame.getGoals(true, false) == penaltyGame.getGoals(false, false);
        worldCupManager.addMatch(new Match(penaltyGame.getGoals(true, false), penaltyGame.getGoals(false, false),
                suddenDeath, penaltyGame.getGoals(true, true), penaltyGame.getGoals(false, true)));

        if (worldCupManager.isFinished()) {
            PrizeGenerator.DogempionsReward reward = PrizeGenerator.getDogempionsMultiPlayerReward(worldCupManager);
            mainActivity.getAppManager().getMyPacksDao().insertCase(reward.getPrize1());
            mainActivity.getAppManager().getMyPacksDao().insertCase(reward.getPrize2());
            mainActivity.getAppManager().getMyPacksDao().insertCase(reward.getPrize3());
            mainActivity.worldCupManager = new WorldCupManager();
            showResult(getString(R.string.world_cup_over));
        } else {
            showResult(getString(userIsWinner ? R.string.you_win : R.string.not_this_time));
        }
    }
}
