/*
 * showRewardDialog looks up each of up to three pack codes in the CaseDao from AppManager, builds
 * one cell per pack in a single row, and shows the row in an AlertDialog.
 */
package com.solvenix.dogefut20.mycases;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.utils.ActivityUtils;

/**
 * Shows the packs a reward has granted. The caller has already stored them; null codes are
 * skipped.
 */
public class RewardDialogCreator {

    private MainActivity mainActivity;
    private AppManager appManager;

    public RewardDialogCreator(MainActivity mainActivity, AppManager appManager) {
        this.mainActivity = mainActivity;
        this.appManager = appManager;
    }

    public void showRewardDialog(String packCode1, String packCode2, String packCode3) {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        // A LinearLayout is horizontal by default, so the cells sit side by side.
        LinearLayout rewardsView = new LinearLayout(mainActivity);

        for (String packCode : new String[]{packCode1, packCode2, packCode3}) {
            if (packCode != null) {
                // The code must be one CaseDao knows, because the found pack's fields are read
                // below without a null check.
                Case reward = appManager.getCaseDao().findByKey(packCode);
                View cell = mainActivity.getLayoutInflater().inflate(R.layout.cell_pack, rewardsView, false);
                ((ImageView) cell.findViewById(R.id.cover)).setImageDrawable(activityUtils.getPackFromAsset(reward.fileName));
                ((TextView) cell.findViewById(R.id.name)).setText(reward.name);
                // Hides the price view of the shared pack cell; a granted pack shows no price.
                cell.findViewById(R.id.price).setVisibility(View.GONE);
                // Width 0 with weight 1 splits the row evenly: three packs take a third each, one
                // pack takes the full width.
                rewardsView.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }

        // OK has no listener, so pressing it only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                .setTitle(R.string.packs_received)
                .setView(rewardsView)
                .setPositiveButton(R.string.ok, null)
                .create();
        FiveDragonsFragment.setStdDialogAnimation(dialog);
        dialog.show();
    }
}
