/*
 * Shows the missions as a grid of reward cards. A tap opens a dialog with the reward card, three
 * requirement rows with their progress, and a status line. All mission data and state changes go
 * through a MissionFragmentInterface given at creation, so newInstance must be used to build the
 * fragment. The dialog's main button activates or restarts the mission, claims the reward once
 * every requirement is met, or just closes. After activating or claiming, refreshGrid rebuilds the
 * adapter so the grid's done and active labels follow the new state.
 */
package com.solvenix.dogefut20.missions;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardDialogUtils;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.OnOneOffClickListener;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class MissionFragment extends FiveDragonsFragment {

    /**
     * Snapshot of the missions from the interface; grid positions index into it, so it is reloaded
     * whenever the adapter is rebuilt.
     */
    private List<Mission> missions;
    private GridView gridView;
    private MissionFragmentInterface activityInterface;

    public static MissionFragment newInstance(MissionFragmentInterface activityInterface) {
        MissionFragment missionsFragment = new MissionFragment();
        missionsFragment.activityInterface = activityInterface;
        return missionsFragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.missions_layout, container, false);
    }

    @Override
    protected void initFragment() {
        gridView = (GridView) mainView.findViewById(R.id.gridview);
        readMissions();
        refreshGrid();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // The position from the grid indexes missions directly, which matches because the
                // adapter is built over this same list in refreshGrid.
                Mission mission = missions.get(position);
                showMissionRequirementsDialog(mission);
                ActivityUtils au = new ActivityUtils(activity);
                // The dp logging only reports view sizes and has no effect on the dialog.
                Log.i("smok", "dp height:" + au.convertPxToDp(activity, mainView.getHeight()));
                Log.i("smok", "dp width:" + au.convertPxToDp(activity, mainView.getWidth()));

                Log.i("smok", "dp height:" + au.convertPxToDp(activity, mainView.getRootView().getHeight()));
            }
        });
    }

    public void readMissions() {
        missions = activityInterface.getMissions();
    }

    public void refreshGrid() {
        // Reloading before building the adapter keeps the adapter and the click handler on the
        // same list.
        readMissions();
        ActivityUtils.setStdNumColumns(activity, gridView);
        gridView.setAdapter(new MissionsAdapter(missions, (MainActivity) activity, activityInterface.getCardService(), gridView));
    }

    /**
     * Builds a fresh dialog on every tap; the reward card comes from getMissionCard and is wrapped
     * as an SBCard for display.
     */
    public void showMissionRequirementsDialog(final Mission mission) {
        View dialogView = inflater.inflate(R.layout.dialog_mission_requirements, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(activity).create();
        scoreDialog.setView(dialogView);
        final Card card = activityInterface.getMissionCard(mission);
        ViewGroup rewardCardGroup = (ViewGroup) dialogView.findViewById(R.id.reward_sbc_card);

        SBCard sbCard = CardUtils.cardToSBCard(activityInterface.getCardService(), card);
        rewardCardGroup.addView(CardUtils.createSBCardView(activity, sbCard, rewardCardGroup));

        boolean isFinished = activityInterface.isMissionFinished(mission);
        boolean isActive = mission.code.equals(activityInterface.getCurrentMission());

        // Counters are positional: element i is the progress of requirement i, and they only mean
        // something for the mission that is currently active.
        int[] missionCounts = activityInterface.getMissionCounts();

        int[] reqIds = new int[]{R.id.req1, R.id.req2, R.id.req3};
        boolean allDone = true;
        // Loops over exactly three row views, so every mission needs at least three requirements
        // or get(i) throws, and missionCounts needs three entries.
        for(int i = 0; i < reqIds.length; i++) {
            ViewGroup be = (ViewGroup) dialogView.findViewById(reqIds[i]);
            MissionRequirement mr = mission.missionItems.get(i);
            int count = missionCounts[i];


            ((TextView)be.findViewById(R.id.item_txt)).setText(getMissionItemText(mr, count, isActive, isFinished));


            // && binds tighter than ||, so a finished mission checks every row, while an active
            // one checks a row only once its counter reaches the required count; e.g. a
            // requirement of 20 with count 20 is checked, and with count 19 it leaves allDone
            // false. An inactive, unfinished mission checks no rows, so allDone ends false.
            if (isFinished || isActive && mr.getCount() <= count ) {
                ((ImageView)be.findViewById(R.id.item_checkbox)).setImageResource(R.drawable.checkbox_on);
            }
            else {
                allDone = false;
            }
        }


        final View okButton = dialogView.findViewById(R.id.ok_button);
        final TextView okButtonText = (TextView) dialogView.findViewById(R.id.ok_button_text);

        TextView activeText = (TextView) dialogView.findViewById(R.id.mission_status);
        if (isFinished) {
            activeText.setText(R.string.mission_finished);
        }
        else if (isActive) {
            activeText.setText(R.string.mission_active);
        }
        else {
            activeText.setText(R.string.mission_not_active);
        }


        // Inactive or finished missions get an activate or restart button; only an active,
        // unfinished mission can reach the reward branch.
        if (!isActive || isFinished) {
            if (isFinished) {
                okButtonText.setText(R.string.restart_mission);
            }
            else {
                okButtonText.setText(R.string.activate_mission);
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFinished is passed on so the presenter restarts a finished mission before
                    // making it current; in both cases the counters are reset.
                    activityInterface.activateMission(isFinished, mission);
                    scoreDialog.dismiss();
                    refreshGrid();
                }
            });
        }
        else {
            if (allDone) {
                okButtonText.setText(R.string.get_your_reward);
                okButton.setOnClickListener(new OnOneOffClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        scoreDialog.dismiss();
                        // finishMission checks the finished state again before granting, so a
                        // second trigger after the mission is marked finished adds no card.
                        finishMission(card, mission);
                        refreshGrid();
                    }
                });
            }
            else {
                okButtonText.setText(R.string.ok);
                okButton.setOnClickListener(v -> {
                    scoreDialog.dismiss();
                });
            }

        }

        View cancelButton = dialogView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(v -> {
            scoreDialog.dismiss();
        });

        setStdDialogAnimation(scoreDialog);
        scoreDialog.show();

    }

    // Debug helper that fills all counters of the active mission
    private void onHackClick(View o) {
        activityInterface.hackActiveMission();
    }

    /**
     * Adds the remaining-count suffix only for an active, unfinished mission whose requirement
     * needs more than one. Progress is capped at the requirement so the remainder never goes
     * negative: with a requirement of 150, count 200 shows 0 left and count 40 shows 110 left.
     */
    private String getMissionItemText(MissionRequirement missionRequirement, int count, boolean isActive, boolean isFinished) {
        int maxCount = missionRequirement.getCount();
        int currentCount = count > maxCount ? maxCount : count;

        String requirementText = missionRequirement.getRequirementText((MainActivity) this.activity);
        String how = isActive && !isFinished && maxCount != 1 ? String.format(activity.getString(R.string.how_many_left), (maxCount-currentCount)) : "";
        return requirementText + how;
    }

    /**
     * Grants the reward through the interface, which adds the card and records the mission as
     * finished, then shows the card and a toast.
     */
    private void finishMission(Card card, Mission mission) {
        if (!activityInterface.isMissionFinished(mission)) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.card = card;
            activityInterface.finishMission(mission);
            CardDialogUtils.showCardInDialog(activity, activityInterface.getCardService(), card);
            Toast.makeText(activity.getApplicationContext(), R.string.new_sbc_card,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Contract for the host of this screen, which in this package is MissionPresenter.
     * getMissionCounts must return the three counters in requirement order, and getCurrentMission
     * returns the active mission code.
     */
    public interface MissionFragmentInterface {

        public List<Mission> getMissions();
        public void finishMission(Mission mission);
        CardService getCardService();

        void activateMission(boolean idDone, Mission mission);

        void hackActiveMission();

        Card getMissionCard(Mission mission);

        boolean isMissionFinished(Mission mission);

        String getCurrentMission();

        int[] getMissionCounts();
    }

}
