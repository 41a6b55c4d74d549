package com.solvenix.dogefut20.champions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.career.CareerDao;
import com.solvenix.dogefut20.career.SeasonsDao;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.solvenix.dogefut20.mycases.RewardDialogCreator;
import com.solvenix.dogefut20.utils.ActivityUtils;

/**
 * Ends a champions run: the rank reached gives three packs, and the run's wins, losses, matches
 * and card and injury stats are cleared. The mode is locked again until the next tournament win.
 */
public class RankDialogCreator {

    private MainActivity mainActivity;
    private AppManager appManager;

    public RankDialogCreator(MainActivity mainActivity, AppManager appManager) {
        this.mainActivity = mainActivity;
        this.appManager = appManager;
    }

    public void showRewardDialog(int wins) {
        PrizeGenerator.Reward reward = PrizeGenerator.getRewardForFutChampionsMatches(wins);

        // The packs are stored before the dialog shows, so they are kept however it is closed.
        appManager.getMyPacksDao().insertCase(reward.prize1);
        appManager.getMyPacksDao().insertCase(reward.prize2);
        appManager.getMyPacksDao().insertCase(reward.prize3);

        StateService stateService = appManager.getStateService();
        stateService.clearFutChampions();
        stateService.setFutChampionsLocked(true);
        new SeasonsDao(mainActivity).clearStatsFutChampions();
        new CareerDao(mainActivity).clearStats(0);

        View dialogLayout = mainActivity.getLayoutInflater().inflate(R.layout.dialog_fut_champions_rank, null);
        AlertDialog dialog = new AlertDialog.Builder(mainActivity).create();
        dialog.setView(dialogLayout);

        ((ImageView) dialogLayout.findViewById(R.id.rank_image)).setImageDrawable(new ActivityUtils(mainActivity).getPngPrize(reward.fileName));
        ((TextView) dialogLayout.findViewById(R.id.rank_name)).setText(reward.name);

        dialogLayout.findViewById(R.id.ok_button).setOnClickListener(v -> {
            dialog.dismiss();
            // The finished run's screen still shows the old counts, so it is left.
            mainActivity.goBack();
            new RewardDialogCreator(mainActivity, appManager).showRewardDialog(reward.prize1, reward.prize2, reward.prize3);
        });

        FiveDragonsFragment.setStdDialogAnimation(dialog);
        dialog.setCancelable(false);
        dialog.show();
    }
}
