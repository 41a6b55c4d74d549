/*
 * Squad builder fragment for tournament entry. Its dialog shows the tournament image, name,
 * allowed card types grid and requirement rows. When all requirements are met, Play starts the
 * tournament through the Firebase tournament DAO with the squad and the chosen flag id. It swaps
 * in the tournament presenter on success, or shows a toast and closes on failure. A public static
 * overload shows the same dialog without a squad, using flag id 0.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.CardTypeSquadAdapter;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;
import com.solvenix.dogefut20.tournaments.FirebaseTournamentDao;
import com.solvenix.dogefut20.tournaments.TournamentPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;

public class SquadBuilderTournamentFragment extends SquadBuilderFragment {

    @Override
    protected ActivityInterface getActivityInterface() {
        return (ActivityInterface) super.getActivityInterface();
    }

    public static SquadBuilderTournamentFragment newInstance(ActivityInterface activityInterface) {
        SquadBuilderTournamentFragment rf = new SquadBuilderTournamentFragment();
        rf.setActivityInterface(activityInterface);
        return rf;
    }


    @Override
    protected void initRequirementsButton(ImageView sbcRequirementsButton) {
        sbcRequirementsButton.setImageResource(R.drawable.champ);
    }

    @Override
    public void showRequirementDialog() {
        // The player's chosen flag, or the default from StateService, is sent along when the
        // tournament starts.
        SquadBuilderChallange sbcChallenge = getActivityInterface().getChallenge();
        AlertDialog alertDialog = showTournamentRequirementDialog(
                (MainActivity) activity,
                sbcChallenge,
                squadBuilder,
                getActivityInterface().getAppManager().getStateService().getFlagOrDefault());
        // Only the fragment's own call registers the dialog; callers of the public overload get it
        // as the return value.
        registerDialog(alertDialog);
    }

    public static AlertDialog showTournamentRequirementDialog(MainActivity mainActivity, SquadBuilderChallange sbcChallenge) {
        // This is for screens with no squad being built: the squad is null and the flag id is 0.
        return showTournamentRequirementDialog(mainActivity, sbcChallenge, null, 0);
    }

    private static AlertDialog showTournamentRequirementDialog(MainActivity mainActivity,
                                                               SquadBuilderChallange sbcChallenge,
                                                               SquadBuilder squadBuilder,
                                                               int selectedFlagId) {
        View dialogLayout = mainActivity.getLayoutInflater().inflate(R.layout.dialog_tournament_start, null);
        AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        scoreDialog.setView(dialogLayout);

        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        // The tournament image is read from the "tournaments" asset folder under the challenge's
        // file name.
        String fileName = sbcChallenge.tournamentCardImg;
        Drawable packFromAsset = activityUtils.getPngImageFromAsset("tournaments", fileName);

        ImageView picture = dialogLayout.findViewById(R.id.tournament_image);
        picture.setImageDrawable(packFromAsset);

        GridView gridView = (GridView) dialogLayout.findViewById(R.id.gridview);

        TextView tournamentName = (TextView) dialogLayout.findViewById(R.id.tournament_name);
        tournamentName.setText(sbcChallenge.tournamentName);

        // With no allowed card list the grid is hidden, and no adapter is set.
        if (sbcChallenge.allowedCards != null) {
            gridView.setAdapter(new CardTypeSquadAdapter(sbcChallenge.allowedCards, mainActivity, gridView, sbcChallenge.allowedCardsCrossed));
        } else {
            gridView.setVisibility(View.GONE);
        }

        boolean allRequirementesFilled = fillRequirements(squadBuilder,  mainActivity, sbcChallenge.requirements, dialogLayout);

        dialogLayout.findViewById(R.id.cancel_button).setOnClickListener(v -> scoreDialog.dismiss());

        View okBtn = dialogLayout.findViewById(R.id.ok_button);
        TextView okBtnText = dialogLayout.findViewById(R.id.ok_button_text);

        View progressLayout = dialogLayout.findViewById(R.id.progress_layout);
        View startLayout = dialogLayout.findViewById(R.id.start_layout);


        // Unmet requirements turn the button into a plain OK that closes the dialog. Met
        // requirements label it Play and start the tournament.
        if (!allRequirementesFilled) {
            okBtnText.setText(R.string.ok);
            okBtn.setOnClickListener(v -> scoreDialog.dismiss());
        } else {
            okBtnText.setText(R.string.play);
            View.OnClickListener cl = new View.OnClickListener() {
                // Blocks repeat taps while a start request is pending. It is cleared only when the
                // dialog is dismissed.
                boolean clicked = false;

                @Override
                public void onClick(View v) {
                    if (clicked) {
                        return;
                    }

                    clicked = true;
                    // The start controls are swapped for a progress view while the request runs.
                    startLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);

                    FirebaseTournamentDao.StartTournamentTask startTournamentTask =
                            mainActivity.firebaseTournamentDao.startTournament(
                                    sbcChallenge.tournamentNum, new FirebaseTournamentDao.StartTournamentCallBack() {
                                @Override
                                public void onStartTournament(String flag) {
                                    // On success the current presenter is replaced, not stacked,
                                    // by the tournament presenter.
                                    mainActivity.replacePresenter(new TournamentPresenter(mainActivity));
                                }

                                @Override
                                public void onFailedToStartTournament(FailedReason reason) {
                                    // NOT_FINISHED gets its own message; every other reason is
                                    // reported as a server timeout. Both branches dismiss the
                                    // dialog, which triggers the dismiss listener below.
                                    if (reason == FailedReason.NOT_FINISHED) {
                                        Toast.makeText(mainActivity.getApplicationContext(), R.string.previous_tournament_not_finished, Toast.LENGTH_SHORT).show();
                                        scoreDialog.dismiss();
                                    } else {
                                        Toast.makeText(mainActivity.getApplicationContext(), R.string.server_timeout, Toast.LENGTH_SHORT).show();
                                        scoreDialog.dismiss();
                                    }
                                }

                            }, squadBuilder, selectedFlagId
                            );
                    // The listener is attached only after Play, so only a dismiss after a started
                    // request cancels that task and re-enables the button.
                    scoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            clicked = false;
                            startTournamentTask.cancelWork();
                        }
                    });

                }
            };
            okBtn.setOnClickListener(cl);
        }

        FiveDragonsFragment.setStdDialogAnimation(scoreDialog);
        scoreDialog.show();
        // Returned so the caller can register or keep the dialog.
        return scoreDialog;
    }


    public interface ActivityInterface extends SquadBuilderFragment.ActivityInterface {

    }
}
