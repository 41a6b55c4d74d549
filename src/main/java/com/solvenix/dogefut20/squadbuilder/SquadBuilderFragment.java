/*
 * Runs an interactive squad editor. It inflates the layout for the formation named by its
 * ActivityInterface, builds a SquadBuilder from the inventory ids that interface returns, and has
 * SquadBuilderHelper draw one card view per position. Card taps go through a small selection state
 * held in prevIndex: selecting a filled slot, cancelling it, swapping two slots, or handing an
 * empty slot to the host. Every swap or removal is saved through the interface at once. An
 * optional bottom menu slides in and out for the leaderboard, save, load and restart actions,
 * while subclasses supply the requirements button's image and what it does.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.animation.Animator;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.sbc.SBCRequirement;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;
import com.solvenix.dogefut20.utils.AnimatiorHelper;
import com.solvenix.dogefut20.utils.DialogUtils;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * setActivityInterface must be called before createMainView, because view creation and
 * initFragment both read the formation and squad from the interface.
 */
public abstract class SquadBuilderFragment extends FiveDragonsFragment {

    /**
     * True while a slide animation runs; slideMenu ignores calls until onAnimationEnd clears it.
     */
    private boolean menuSliding = false;
    /**
     * Starts true to match the downward offset that setupSlidingMenu applies, and picks the
     * direction of the next slide.
     */
    private boolean menuHidden = true;

    private ImageView removeButton;
    private View slidingMenu;
    protected View showMenuButton;
    /**
     * Index of the currently selected card slot, or -1 when no slot is selected; onCardClicked and
     * trashClicked both read and reset it.
     */
    private int prevIndex = -1;
    protected SquadBuilder squadBuilder;
    private String formation;
    private SquadBuilderHelper squadBuilderHelper;

    private View formationView;
    private ViewGroup mainFormationView;
    private ActivityInterface activityInterface;

    protected ActivityInterface getActivityInterface() {
        return activityInterface;
    }

    protected void setActivityInterface(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.layout_squad_builder, container, false);
        // The formation-specific layout is added inside this placeholder rather than replacing the
        // main layout.
        mainFormationView = mainView.findViewById(R.id.placeholder);

        formation = activityInterface.getFormation();
        // The formation name selects the layout resource from the helper's formation map, so the
        // host must return a name that the map contains.
        formationView = inflater.inflate(
                SquadBuilderHelper.getFormationMap().get(formation).getLayoutId(),
                mainFormationView, false);
        mainFormationView.addView(formationView);
        return mainView;
    }

    @Override
    protected void initFragment() {
        mainView.findViewById(R.id.screenshot).setOnClickListener(v ->
                activityInterface.takeScreenshot());

        removeButton = mainView.findViewById(R.id.remove_button);
        slidingMenu = mainView.findViewById(R.id.menu_draft);
        showMenuButton = mainView.findViewById(R.id.show_menu);

        activityInterface.getUseCardId();
        activityInterface.isFreeMode();

        squadBuilderHelper = new SquadBuilderHelper(activity, mainView,
                activityInterface.getAppManager(), false);
        removeButton.setOnClickListener(v -> trashClicked());

        Button button = mainView.findViewById(R.id.menu_button);
        button.setText(formation);
        button.setOnClickListener(v ->
                activityInterface.gotoChangeFormation()
        );

        // When the host disables the menu, the menu, its toggle button and the load button are all
        // hidden, and no menu listeners are set.
        if (activityInterface.isSlidingMenuVisible()) {
            setupSlidingMenu();
        } else {
            slidingMenu.setVisibility(View.GONE);
            showMenuButton.setVisibility(View.GONE);
            mainView.findViewById(R.id.draft_menu_load).setVisibility(View.GONE);
        }
        setupRequimentsButton();

        // The squad model is rebuilt from the host's stored inventory ids, laid out on the
        // formation loaded from the formation DAO.
        List<Integer> inventoryIds = activityInterface.getMySquad();
        squadBuilder = SquadBuilderFactory.createSquadFromInventory(
                activityInterface.getAppManager().getFormationDao().get(formation), inventoryIds,
                activityInterface.getAppManager().getCardService(), false, false);

        // Draws the cards for the current squad and routes each card tap to onCardClicked with
        // that card's slot index.
        squadBuilderHelper.changeFormation(formationView, squadBuilder, this::onCardClicked, null);
        // Links and positions are drawn in a global layout callback so that the card views have
        // been measured and placed first.
        initOnGlobalLayout(() -> {
            squadBuilderHelper.showLinksAndPos(formationView);
        });
    }

    private void setupRequimentsButton() {
        ImageView button = mainView.findViewById(R.id.sbc_button);
        button.setOnClickListener(v -> showRequirementDialog());
        initRequirementsButton(button);
        button.setVisibility(View.VISIBLE);
    }

    protected abstract void initRequirementsButton(ImageView button);


    /**
     * Each listener is set only if its view exists, because the leaderboard and load buttons may
     * be missing from the layout.
     */
    private void setupSlidingMenu() {
        View leaderboardButton = mainView.findViewById(R.id.leaderboard);
        if (leaderboardButton != null) {
            leaderboardButton.setOnClickListener(v -> {
                slideMenu();
                activityInterface.submitAndShowBestSquadLeaderboard(squadBuilder);
            });
        }
        View loadSquadButton = mainView.findViewById(R.id.draft_menu_load);
        if (loadSquadButton != null) {
            loadSquadButton.setOnClickListener(v ->
                    showSavedSquadsDialog()
            );
        }
        mainView.findViewById(R.id.draft_menu_save).setOnClickListener(v ->
                showDialogSquadName()
        );

        mainView.findViewById(R.id.draft_menu_restart).setOnClickListener(v ->
                showRestartDialog()
        );

        showMenuButton.setOnClickListener(v ->
                slideMenu()
        );
        // the menu starts pushed down by its own height, i.e. hidden
        initOnGlobalLayout(() ->
                slidingMenu.setTranslationY(slidingMenu.getTranslationY() + slidingMenu.getHeight()));
    }

    /**
     * Removes the selected card. The selection is cleared and the remove button hidden before
     * anything else, so a second tap during the removal finds prevIndex at -1.
     */
    private void trashClicked() {
        int idx = prevIndex;
        // With nothing selected, the tap does nothing.
        if (idx != -1) {
            prevIndex = -1;
            ViewGroup cardView = squadBuilderHelper.getCardViewAtIndex(idx, formationView);
            hideRemoveButton();
            // If no view exists at the index, the selection is still cleared but the squad model
            // is left unchanged.
            if (cardView != null) {
                cardView.clearAnimation();
                ((ViewGroup) cardView.getParent()).removeView(cardView);
                // The card leaves the model before saving so the stored squad no longer contains
                // it; an empty placeholder then takes the same slot index and the squad views are
                // refreshed.
                squadBuilder.removeCard(idx);
                saveMySquad();
                squadBuilderHelper.createEmptyCard(idx, formationView);
                squadBuilderHelper.updateSquadViews(formationView);
                onCardRemoved();
            }
        }
    }

    private void onCardRemoved() {

    }

    /**
     * Handles a card tap in three cases. Tapping the selected slot again deselects it. With
     * nothing selected, a filled slot becomes selected and blinks, while an empty slot goes to the
     * host. With another slot already selected, the two slots swap. Example: tap slot 3 (selected,
     * blinking), then tap slot 7: the two views trade parents, the model swaps 7 and 3, the squad
     * is saved, and prevIndex returns to -1.
     */
    private synchronized void onCardClicked(int idx) {
        ViewGroup cardView = squadBuilderHelper.getCardViewAtIndex(idx, formationView);

        if (prevIndex == idx) {
            if (cardView != null) {
                cardView.clearAnimation();
            }
            hideRemoveButton();
            prevIndex = -1;
        } else if (prevIndex == -1) {
            if (squadBuilder.hasCardAtIndex(idx)) {
                prevIndex = idx;
                cardView.startAnimation(AnimatiorHelper.createBlinkAnimation());
                // Only cards with an inventory id other than -1 offer removal; a card with -1 can
                // still be selected and swapped.
                if (squadBuilder.getCardAt(idx).getInventoryId() != -1) {
                    showRemoveButton();
                }
            } else {
                // The empty slot's position name is looked up by the same index in the formation
                // and passed to the host with the index.
                String positionName = squadBuilder.getFormation().positionsNames.get(idx);
                activityInterface.onEmptyCardClicked(squadBuilder, idx, positionName);
            }
        } else {
            hideRemoveButton();
            Log.i("sb", "swap, idx:" + idx + " , chosenIndex:" + prevIndex);
            ViewGroup prevCardView = squadBuilderHelper.getCardViewAtIndex(prevIndex, formationView);
            if (prevCardView != null) {
                prevCardView.clearAnimation();
            }
            // Each view moves into the other's parent container, so the cards trade places on
            // screen without being rebuilt.
            ViewGroup parent = ((ViewGroup) cardView.getParent());
            ViewGroup prevParent = ((ViewGroup) prevCardView.getParent());

            parent.removeView(cardView);
            prevParent.removeView(prevCardView);
            parent.addView(prevCardView);
            prevParent.addView(cardView);

            // The model swap follows the view swap, so views and model agree before the squad is
            // saved and the views are refreshed.
            squadBuilder.swapCards(idx, prevIndex);


            saveMySquad();
            squadBuilderHelper.updateSquadViews(formationView);
            prevIndex = -1;
        }
    }

    /**
     * The remove button and the menu toggle share screen space, so the toggle comes back only when
     * the host enables the sliding menu.
     */
    private void hideRemoveButton() {
        removeButton.setVisibility(View.INVISIBLE);
        if (activityInterface.isSlidingMenuVisible()) {
            showMenuButton.setVisibility(View.VISIBLE);
        }
    }

    private void showRemoveButton() {
        removeButton.setVisibility(View.VISIBLE);
        showMenuButton.setVisibility(View.INVISIBLE);
    }

    private void saveMySquad() {
        activityInterface.saveSquad(squadBuilder);
    }


    /**
     * Toggles the bottom menu. It returns early if the fragment is detached or a slide is already
     * running. The menu moves by its own height: up when hidden and down when shown. Example: with
     * a height of 300, a hidden menu sits at +300 from setupSlidingMenu and moves by -300 to rest
     * at 0.
     */
    private void slideMenu() {
        if (!isAdded()) {
            return;
        }
        if (menuSliding) {
            return;
        }
        menuSliding = true;

        int translation = (menuHidden ? -1 : 1) * slidingMenu.getHeight();
        slidingMenu.animate().translationYBy(translation).setDuration(500).start();
        // The listener is attached only to the toggle button's animation; both animations last 500
        // ms, so its end also marks the end of the menu's slide.
        showMenuButton.animate().translationYBy(translation).setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Making the menu visible at the start lets it be seen while it slides up.
                        slidingMenu.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        menuSliding = false;
                        // The state flips only when the animation ends, so taps made during the
                        // slide leave menuHidden unchanged.
                        menuHidden = !menuHidden;

                        ImageView expandImage = mainView.findViewById(R.id.collapse_expand_image_menu);
                        // The expand or collapse icon is optional in the layout, so it is updated
                        // only when present.
                        if(expandImage != null) {
                            expandImage.setImageResource(menuHidden ?
                                    R.drawable.ic_expand :
                                    R.drawable.ic_collapse);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void showRestartDialog() {
        // slideMenu toggles, so this call moves the menu the other way from where it currently
        // stands as the dialog opens.
        slideMenu();
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_decision, null);

        ((TextView) dialogView.findViewById(R.id.title_text)).setText(R.string.restart);

        ((TextView) dialogView.findViewById(R.id.decision_text)).setText(R.string.would_you_like_to_restart_squad);

        AlertDialog scoreDialog = new AlertDialog.Builder(activity).create();
        scoreDialog.setView(dialogView);

        registerDialog(scoreDialog);

        dialogView.findViewById(R.id.ok_button).setOnClickListener(v -> {
            // Restarting is left to the host; this fragment changes no squad state itself.
            activityInterface.restartSquad();
            scoreDialog.dismiss();
        });

        dialogView.findViewById(R.id.cancel_button).setOnClickListener(v -> {
            scoreDialog.dismiss();
        });

        setStdDialogAnimation(scoreDialog);
        scoreDialog.show();
    }


    private void showSavedSquadsDialog() {
        slideMenu();
        SavedSquadDao savedSquadDao = new SavedSquadDao(activity, activityInterface.getAppManager().getCardDao());
        List<SavedSquadDao.SavedSquad> savedSquads = savedSquadDao.getSavedSquads();
        // With no saved squads, an info dialog appears instead of the grid.
        if (savedSquads.isEmpty()) {
            showDialogInfo(activity.getString(R.string.no_squad), activity.getString(R.string.no_saved_squad));
            return;
        }

        View dialogView = inflater.inflate(R.layout.dialog_saved_drafts, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(activity).create();
        scoreDialog.setView(dialogView);

        registerDialog(scoreDialog);

        View okButton = dialogView.findViewById(R.id.ok_button);
        ((TextView) dialogView.findViewById(R.id.ok_button_text)).setText(R.string.close);
        okButton.setOnClickListener(v -> {
            scoreDialog.dismiss();
        });

        GridView gridView = dialogView.findViewById(R.id.gridview);
        SavedSquadAdapter adapter = new SavedSquadAdapter(getContext(), savedSquads, inflater);
        // The first listener restores a squad and closes the dialog. The second deletes a squad
        // and reloads the list from the DAO, so the grid shows the removal while the dialog stays
        // open.
        adapter.setClickListeners(new SavedSquadAdapter.ButtonClickListener() {
            @Override
            public void click(SavedSquadDao.SavedSquad squad) {
                activityInterface.restoreSavedSquad(squad);
                scoreDialog.dismiss();
            }
        }, new SavedSquadAdapter.ButtonClickListener() {
            @Override
            public void click(SavedSquadDao.SavedSquad squad) {
                savedSquadDao.removeSavedSquad(squad.id);
                adapter.setSavedSquads(savedSquadDao.getSavedSquads());
                adapter.notifyDataSetChanged();
            }
        });
        gridView.setAdapter(adapter);


        setStdDialogAnimation(scoreDialog);
        scoreDialog.show();
    }

    private void showDialogSquadName() {
        View dialogView = inflater.inflate(R.layout.dialog_squad_builder_name, null);
        final AlertDialog scoreDialog = new AlertDialog.Builder(activity).create();
        scoreDialog.setView(dialogView);

        EditText editText = dialogView.findViewById(R.id.edit_text_field);
        // The default squad name is the current date and time, abbreviated and without the year.
        editText.setText(DateUtils.formatDateTime(activity,
                new Date().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL));

        dialogView.findViewById(R.id.ok_button).setOnClickListener(v -> {
            SavedSquadDao savedSquadDao = new SavedSquadDao(activity, activityInterface.getAppManager().getCardDao());

            // Stores the name together with the squad's score, inventory ids and formation name.
            savedSquadDao.saveSquad(editText.getText().toString(),
                    squadBuilder.getScore(), squadBuilder.getInventoryIds(),
                    squadBuilder.getFormation().name);
            scoreDialog.dismiss();
        });

        dialogView.findViewById(R.id.cancel_button).setOnClickListener(v -> {
            scoreDialog.dismiss();
        });
        registerDialog(scoreDialog);
        setStdDialogAnimation(scoreDialog);
        scoreDialog.show();
    }

    public abstract void showRequirementDialog();

    /**
     * When reached from showSavedSquadsDialog, the slide started there is still running, so the
     * menuSliding guard turns this second slideMenu call into a no-op.
     */
    private void showDialogInfo(String string, String text) {
        slideMenu();
        registerDialog(DialogUtils.showDialogInfo(activity, string, text));
    }


    /**
     * Fills up to seven fixed requirement rows and returns true only if every shown requirement is
     * fulfilled. Rows beyond the list's size are hidden, and any requirements past the seventh are
     * not shown. A null squadBuilder still shows the text but counts each requirement as unmet.
     * Example: three requirements with two fulfilled hides rows 4 to 7 and returns false. An empty
     * list hides all rows and returns true.
     */
    public static boolean fillRequirements(SquadBuilder squadBuilder, MainActivity activity,
                                           List<SBCRequirement> requirements, View inflated) {
        int[] requermenetsIds = new int[]{
                R.id.req1, R.id.req2, R.id.req3, R.id.req4, R.id.req5, R.id.req6, R.id.req7
        };

        boolean result = true;
        for (int i = 0; i < requermenetsIds.length; i++) {
            ViewGroup reqView = inflated.findViewById(requermenetsIds[i]);
            if (requirements.size() <= i) {
                reqView.setVisibility(View.GONE);
            } else {
                SBCRequirement requirement = requirements.get(i);
                TextView txt = reqView.findViewById(R.id.item_txt);
                txt.setText(requirement.getRequirementText(squadBuilder, activity));

                // Only fulfilled rows get the checked image; any unmet row sets the result to
                // false.
                if (squadBuilder != null && requirement.isFulfilled(squadBuilder, activity)) {
                    ImageView img = reqView.findViewById(R.id.item_checkbox);
                    img.setImageResource(R.drawable.checkbox_on);
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Converts the Card to an SBCard for the given slot index using the card service, then puts it
     * in the model before creating its view, so updateSquadViews reads the new card.
     */
    public void addCardAtPosition(Card card, int prevClickedIdx) {
        SBCard sbCard = CardUtils.cardToSBCard(activityInterface.getAppManager().getCardService(), card, prevClickedIdx, true, null);

        squadBuilder.putCard(prevClickedIdx, sbCard);

        squadBuilderHelper.addAndCreateCard(prevClickedIdx, mainView, sbCard);

        squadBuilderHelper.updateSquadViews(mainView);
    }

    /**
     * Same as the Card overload, for a card that is already an SBCard.
     */
    public void addCardAtPosition(SBCard sbCard, int prevClickedIdx) {
        squadBuilder.putCard(prevClickedIdx, sbCard);

        squadBuilderHelper.addAndCreateCard(prevClickedIdx, mainView, sbCard);

        squadBuilderHelper.updateSquadViews(mainView);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    public Set<Integer> getPlayersIds() {
        return squadBuilder.getPlayersIds();
    }

    public boolean isSquadComplete() {
        return squadBuilder.isSquad11Complete();
    }

    public SquadBuilder getSquadBuilder() {
        return squadBuilder;
    }

    /**
     * The contract the host supplies: squad data and formation, saving and restoring, navigation,
     * and handling of empty-slot taps.
     */
    public interface ActivityInterface {

        AppManager getAppManager();

        String getFormation();

        List<Integer> getMySquad();

        void gotoChangeFormation();

        void saveSquad(SquadBuilder squadBuilder);

        boolean isSlidingMenuVisible();

        void restartSquad();

        void restoreSavedSquad(SavedSquadDao.SavedSquad squad);

        boolean getUseCardId();

        boolean isFreeMode();

        void goBack();

        void takeScreenshot();

        void submitAndShowBestSquadLeaderboard(SquadBuilder squadBuilder);

        SquadBuilderChallange getChallenge();

        void onEmptyCardClicked(SquadBuilder squadBuilder, int idx, String positionName);

    }
}
