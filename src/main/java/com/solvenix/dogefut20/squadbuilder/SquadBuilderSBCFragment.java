/*
 * Squad builder fragment for squad building challenges. Its requirements dialog shows the reward,
 * either a player card or a pack image. It checks the challenge's requirements against the current
 * squad through fillRequirements. When any requirement is unmet, OK only closes the dialog. When
 * all are met, OK opens a non-cancelable confirmation, and "yes" hands the squad to finishSBC on
 * the activity interface, which SquadBuilderSBCPresenter implements.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;
import com.solvenix.dogefut20.utils.ActivityUtils;

public class SquadBuilderSBCFragment extends SquadBuilderFragment {

    @Override
    protected ActivityInterface getActivityInterface() {
        // The cast holds when the fragment comes from newInstance, which accepts only this subtype
        // of the interface.
        return (ActivityInterface) super.getActivityInterface();
    }

    public static Fragment newInstance(ActivityInterface activityInterface) {
        SquadBuilderSBCFragment rf = new SquadBuilderSBCFragment();
        rf.setActivityInterface(activityInterface);
        return rf;
    }


    @Override
    protected void initRequirementsButton(ImageView sbcRequirementsButton) {
        sbcRequirementsButton.setImageResource(R.drawable.checksbc);
    }

    @Override
    public void showRequirementDialog() {
        final ActivityInterface activityInterface = getActivityInterface();
        final SquadBuilderChallange sbcChallenge = activityInterface.getChallenge();


        // The layout is inflated without a parent because the AlertDialog hosts it through
        // setView.
        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_sbc_requirements, null);
        AlertDialog scoreDialog = new AlertDialog.Builder(activity).create();
        scoreDialog.setView(dialogLayout);


        CardService cardService = activityInterface.getAppManager().getCardService();

        ViewGroup rewardSBCCard = (ViewGroup) dialogLayout.findViewById(R.id.reward_sbc_card);
        // A reward player id means a player reward, drawn as a card view inside the reward
        // container. Otherwise the pack image view is made visible and filled.
        if (sbcChallenge.rewardPlayerId != null) {
            Card card = activityInterface.getAppManager().getCardDao().findById(sbcChallenge.rewardPlayerId.intValue());
            SBCard sbcCard = CardUtils.cardToSBCard(cardService, card);
            View sbcView = CardUtils.createSBCardView(activity, sbcCard, rewardSBCCard);
            rewardSBCCard.addView(sbcView);
        } else {
            ImageView rewardSBCCard2 = (ImageView) dialogLayout.findViewById(R.id.reward_sbc_pack);
            rewardSBCCard2.setVisibility(View.VISIBLE);

            ActivityUtils activityUtils = new ActivityUtils(activity);
            // Without a pack code the reward is the all-gold pack, as in the presenter.
            String packCode = sbcChallenge.pack != null ? sbcChallenge.pack : PackReward.ALLGOLD.getPackCode();
            // The pack key must exist in the case table, or the dialog cannot be built and the
            // code below throws.
            Case caseByKey = activityInterface.getAppManager().getCaseDao().findByKey(packCode);
            if (caseByKey == null) {
                throw new RuntimeException("Can't find pack " + sbcChallenge.pack);
            }
            rewardSBCCard2.setImageDrawable(activityUtils.getPackFromAsset(caseByKey.fileName));
        }

        // fillRequirements fills the requirement rows in the layout and returns true only if the
        // squad meets every requirement.
        boolean allRequirementesFilled = fillRequirements(squadBuilder, (MainActivity) activity, sbcChallenge.requirements, dialogLayout);

        dialogLayout.findViewById(R.id.cancel_button).setOnClickListener(v -> scoreDialog.dismiss());

        View okBtn = dialogLayout.findViewById(R.id.ok_button);
        if (!allRequirementesFilled) {
            okBtn.setOnClickListener(v -> scoreDialog.dismiss());
        } else {
            View.OnClickListener cl = new View.OnClickListener() {
                // The flag blocks a second tap from opening a second confirmation. Cancel resets
                // it. After "yes" it stays set, so finishSBC runs once per dialog.
                boolean clicked = false;

                @Override
                public void onClick(View v) {
                    if (clicked) {
                        return;
                    }
                    clicked = true;
                    new AlertDialog.Builder(activity)
                            //set icon
                            .setIcon(R.drawable.ic_action_warning)
                            //set title
                            .setTitle(R.string.would_you_like_finish_sbc)
                            .setMessage(R.string.sbc_massage)
                            //set positive button
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The requirements dialog is closed before the challenge is
                                    // finished.
                                    scoreDialog.dismiss();
                                    activityInterface.finishSBC(squadBuilder, SquadBuilderSBCFragment.this, mainView);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    scoreDialog.dismiss();
                                    clicked = false;
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            };
            okBtn.setOnClickListener(cl);
        }
        registerDialog(scoreDialog);
        FiveDragonsFragment.setStdDialogAnimation(scoreDialog);
        scoreDialog.show();
    }


    public interface ActivityInterface extends SquadBuilderFragment.ActivityInterface {

        /**
         * Called once the user confirms; the implementer pays the reward and consumes the squad.
         */
        void finishSBC(SquadBuilder squadBuilder, Fragment fragment, ViewGroup mainView);

    }
}
