/*
 * Squad-with-bench editor used before Champions matches. Once any Champions match is recorded, the
 * squad can only be edited by swapping. An extra button opens a dialog that checks the squad
 * against the current challenge and, if it passes, starts a match. Tapping a slot opens the card
 * picker, filtered by position for starting slots, and sends the chosen card back through the
 * interface.
 */
package com.solvenix.dogefut20.champions;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.CardTypeSquadAdapter;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.career.CareerDao;
import com.solvenix.dogefut20.career.SeasonMatch;
import com.solvenix.dogefut20.career.SeasonsDao;
import com.solvenix.dogefut20.mycards.FiveDragonsResultReceiver;
import com.solvenix.dogefut20.mycards.MyCardsPresenter;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderFragment;
import com.solvenix.dogefut20.squadbuilder.SquadWithBenchFragment;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class FutChampionsSquadFragment extends SquadWithBenchFragment {

    public static FutChampionsSquadFragment newInstance(FutChampionsSquadFragmentInterface activityInterface) {
        FutChampionsSquadFragment instance = new FutChampionsSquadFragment();
        instance.setActivityInterface(activityInterface);
        return instance;
    }

    @Override
    protected void initFragment() {
        List<SeasonMatch> futChampionsMatches = new SeasonsDao(mainActivity).getFutChampionsMatches();
        // Assigned before super.initFragment() so it is already set when the base initialisation
        // runs.
        swapOnlyMode = !futChampionsMatches.isEmpty();

        ActivityUtils activityUtils = new ActivityUtils(activity);
        ImageView sbcButton = (ImageView) mainView.findViewById(R.id.sbc_button);
        sbcButton.setVisibility(View.VISIBLE);
        // The challenge is fetched from the interface at click time, not when the fragment is set
        // up.
        sbcButton.setOnClickListener(view -> showKnockoutRequirementsDialog(getActivityInterface().getChallenge()));

        sbcButton.setImageDrawable(activityUtils.getPngImageFromAsset("tournaments", "t0"));
        super.initFragment();
    }

    private void showKnockoutRequirementsDialog(SquadBuilderChallange challange) {
        View dialogView = inflater.inflate(R.layout.dialog_fut_champions_start, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(dialogView);
        Drawable image = new ActivityUtils(activity).getPngImageFromAsset("tournaments", challange.tournamentCardImg);;
        ImageView tournmnetImage = (ImageView) dialogView.findViewById(R.id.tournament_image);
        tournmnetImage.setImageDrawable(image);

        GridView gridView = (GridView) dialogView.findViewById(R.id.gridview);
        TextView okButtonText = (TextView) dialogView.findViewById(R.id.ok_button_text);
        okButtonText.setText(R.string.match_online);

        // Without an allowed-cards list, the card-type grid is hidden.
        if (challange.allowedCards != null) {
            CardTypeSquadAdapter cardTypeSquadAdapter = new CardTypeSquadAdapter(challange.allowedCards, activity, gridView, challange.allowedCardsCrossed);
            gridView.setAdapter(cardTypeSquadAdapter);
        } else {
            gridView.setVisibility(View.GONE);
        }

        // Fills the requirement rows in dialogView. The boolean it returns decides below whether
        // OK starts the match or only closes the dialog.
        boolean canComplete = SquadBuilderFragment.fillRequirements(squadBuilder, mainActivity, challange.requirements, dialogView);

        dialogView.findViewById(R.id.cancel_button).setOnClickListener(view -> dialog.dismiss());

        View okButton = dialogView.findViewById(R.id.ok_button);
        if (!canComplete) {
            // When requirements are unmet, the button is relabelled OK and only dismisses.
            okButtonText.setText(R.string.ok);
            okButton.setOnClickListener(view -> dialog.dismiss());
        } else {
            okButton.setOnClickListener(new View.OnClickListener() {
                // Guard against repeat taps. It takes the result of gotoFutChampionsMatch, so a
                // false result leaves the button live for another try.
                boolean clicked = false;

                @Override
                public void onClick(View view) {
                    if (clicked)
                        return;
                    clicked = getActivityInterface().gotoFutChampionsMatch();
                }
            });
        }

        FiveDragonsFragment.setStdDialogAnimation(dialog);
        dialog.show();
        registerDialog(dialog);

    }

    @Override
    public FutChampionsSquadFragmentInterface getActivityInterface() {
        return (FutChampionsSquadFragmentInterface) super.getActivityInterface();
    }

    @Override
    protected List<Integer> getPlayersSwapMasks(List<Integer> disabledIds) {
        // The swap masks are built from the career stats of division 0.
        return createSquadMask(disabledIds, new CareerDao(mainActivity).getStatsForDivision(0));
    }

    @Override
    protected void showCardClickedPopup(int idx) {

        // Stores the bench scroll offset before leaving for the picker.
        getActivityInterface().setBenchScrollX(subScrollView.getScrollX());

        MyCardsPresenter presenter = new MyCardsPresenter(mainActivity, true);
        // the first 11 slots are the starting squad, the rest is the bench
        if (idx < 11) {
            // Only starting slots get a position filter; bench slots open the picker unfiltered.
            presenter.setPositionFilter(squadBuilder.getFormation().positionsNames.get(idx));
        }
        // The ids already in the squad are passed to the picker as exclusions.
        presenter.setExcludedPlayerIds(squadBuilder.getPlayersIds());

        presenter.setForResult(new FiveDragonsResultReceiver<InventoryCard>() {
            @Override
            public void onResultReceive(InventoryCard inventoryCard) {
                // A null result, meaning no card was picked, leaves the slot unchanged.
                if (inventoryCard != null) {
                    getActivityInterface().setMySquadCard(idx, inventoryCard.inventoryId);
                }

            }
        });

        mainActivity.gotoPresenter(presenter);
    }

    /**
     * Adds starting a Champions match and writing a picked card into a squad slot to the base
     * activity interface. gotoFutChampionsMatch returns whether the match was actually started.
     */
    public interface FutChampionsSquadFragmentInterface extends ActivityInterface {
        boolean gotoFutChampionsMatch();

        void setMySquadCard(int idx, int inventoryId);
    }
}
