/*
 * Shows a 23-slot squad (starting eleven plus bench) on a formation layout, lets the user select,
 * remove and swap cards, and saves every change through the ActivityInterface the host supplies.
 * createMainView inflates the layout for the interface's formation, initFragment wires the buttons
 * and builds the SquadBuilder from the stored squad, and show runs only after layout so that view
 * heights are known. Card taps go to onCardClicked, which keeps the current selection in
 * prevIndex; trashClicked reads the same field. The bench panel slides in and out in slideBench,
 * which writes its target state back to the interface so that show can restore it.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.animation.Animator;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.career.CareerSquadPlayer;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;
import com.solvenix.dogefut20.utils.AnimatiorHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class SquadWithBenchFragment extends FiveDragonsFragment {

    /**
     * Number of slots walked by createSquadMask and getPlayersSwapMasks; onCardClicked treats
     * indexes below 11 as the pitch and 11 and above as the bench.
     */
    public static final int FULL_SQUAD_CNT = 23;
    /**
     * Per-slot status masks handed to SquadBuilderHelper. All four share bit 2 (value 4) and
     * differ in bits 0 and 1: red is 4, yellow 5, injury 6 and two yellows 7.
     */
    public static final int RED_CARD_MASK = 1 << 2;
    public static final int YELLOW_CARD_MASK = 1 << 0 | 1 << 2;
    public static final int INJURY_MASK = 1 << 1 | 1 << 2;
    public static final int TWO_YELLOW_CARD_MASK = 1 << 0 | 1 << 1 | 1 << 2;

    protected ImageView removeButton;
    protected SquadBuilderHelper squadBuilderHelper;
    protected String formation;
    protected View formationView;
    protected HorizontalScrollView subScrollView;
    protected MainActivity mainActivity;
    protected SquadBuilder squadBuilder;
    /**
     * Index of the selected card, or -1 when nothing is selected; onCardClicked and trashClicked
     * both read and reset it.
     */
    protected int prevIndex = -1;
    protected View slideButton;
    /**
     * Set while a slide animation runs so that a second tap cannot start an overlapping slide.
     */
    protected boolean benchSliding = false;
    protected View slideScrollView;
    /**
     * Starts true to match the off-screen offset applied in show; it flips only when the slide
     * animation ends.
     */
    protected boolean benchHidden = true;
    protected View showSubAndResView;
    protected ImageView slideCollapseExpandImage;
    private ActivityInterface activityInterface;
    /**
     * When true, the remove button is never shown and trashClicked returns without doing anything.
     */
    protected boolean swapOnlyMode;
    private Button formationViewButton;
    private ViewGroup mainFormationView;
    /**
     * The dialog set by registerDialog, kept so that onPause can dismiss it; the dismiss listener
     * clears it.
     */
    protected AlertDialog currentDialog;

    /**
     * Host contract implemented by SquadWithBenchPresenter; the fragment reads the squad,
     * formation and bench state from it and writes changes back through it.
     */
    public interface ActivityInterface {
        int getBenchScrollX();

        boolean getUseCardId();

        SquadBuilderChallange getChallenge();

        void setBenchScrollX(int benchScrollX);

        void setShowBench(boolean showBench);

        boolean getShowBench();

        String getFormation();

        void gotoChangeFormation();

        List<Integer> getMySquad();

        void saveSquad(SquadBuilder squadBuilder);

        AppManager getAppManager();

        void takeScreenshot();
    }

    protected ActivityInterface getActivityInterface() {
        return activityInterface;
    }

    protected void setActivityInterface(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater layoutInflater, @Nullable ViewGroup container) {
        ViewGroup mainView = (ViewGroup) layoutInflater.inflate(R.layout.career_squad_layout, container, false);
        mainFormationView = mainView.findViewById(R.id.placeholder);

        formation = activityInterface.getFormation();
        // The formation string must be a key of SquadBuilderHelper's formation map, because its
        // layout id chooses the pitch view.
        formationView = layoutInflater.inflate(SquadBuilderHelper.getFormationMap().get(formation).getLayoutId(), mainFormationView, false);
        mainFormationView.addView(formationView);
        this.mainActivity = (MainActivity) getActivity();
        return mainView;
    }

    @Override
    protected void initFragment() {
        mainView.findViewById(R.id.screenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityInterface.takeScreenshot();
            }
        });

        removeButton = mainView.findViewById(R.id.remove_button);

        squadBuilderHelper = new SquadBuilderHelper(activity, mainView, activityInterface.getAppManager(), true);

        subScrollView = mainView.findViewById(R.id.sub_scroll);

        removeButton.setOnClickListener(view -> trashClicked());

        slideButton = mainView.findViewById(R.id.show_sub_and_res_button);
        slideScrollView = mainView.findViewById(R.id.sub_and_res_scrollview);
        showSubAndResView = mainView.findViewById(R.id.show_sub_and_res);
        slideCollapseExpandImage = mainView.findViewById(R.id.collapse_expand_image);
        slideButton.setOnClickListener(view -> slideBench(500));

        formationViewButton = mainView.findViewById(R.id.menu_button);
        formationViewButton.setText(formation);

        formationViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityInterface.gotoChangeFormation();
            }
        });
        List<Integer> mySquad = activityInterface.getMySquad();

        // Rebuilds the in-memory squad from the stored id list for the current formation; later
        // edits change this object and then save it.
        squadBuilder = SquadBuilderFactory.createSquadFromInventory(activityInterface.getAppManager().getFormationDao().get(formation),
                mySquad, activityInterface.getAppManager().getCardService(), true, false);

        // Deferred until layout, because show needs slideScrollView's measured height.
        initOnGlobalLayout(this::show);
    }

    protected void show() {

        // One status mask per slot, used by changeFormation to mark the cards.
        List<Integer> playerSwapMasks = getPlayersSwapMasks(activityInterface.getMySquad());

        // Renders every slot for the formation and routes each card tap to onCardClicked with the
        // slot index.
        squadBuilderHelper.changeFormation(mainView, squadBuilder, (index) -> {
                    onCardClicked(index);
                }, playerSwapMasks
        );
        squadBuilderHelper.showLinksAndPos(formationView);

        // Pushes the bench panel down by its own height so it starts hidden, matching benchHidden
        // being true.
        slideScrollView.setTranslationY(slideScrollView.getTranslationY() + slideScrollView.getHeight());
        if (activityInterface.getShowBench()) {
            // A zero-length slide reveals the bench at once; the saved scroll offset is applied
            // after the next layout, once the scroll view has content.
            slideBench(0);
            initOnGlobalLayout(() -> subScrollView.scrollTo(activityInterface.getBenchScrollX(), 0));
        }
    }


    /**
     * Builds one mask per slot from career status, picking the first match in this order: injury,
     * red card, two or more yellows, one yellow. Example: a player with injury 2 and yellows 1
     * gets INJURY_MASK (6). Empty slots (id 0) and players absent from playersSquad get 0. mySquad
     * must hold at least 23 entries.
     */
    @NotNull
    public static List<Integer> createSquadMask(List<Integer> mySquad, List<CareerSquadPlayer> playersSquad) {

        Set<Integer> injuryWood = new HashSet<>();
        Set<Integer> redCardWood = new HashSet<>();
        Set<Integer> yellowCard = new HashSet<>();
        Set<Integer> twoYellowCard = new HashSet<>();
        for (CareerSquadPlayer careerSquadPlayer : playersSquad) {
            if (careerSquadPlayer.injury > 0) {
                injuryWood.add(careerSquadPlayer.inventoryId);
            }

            if (careerSquadPlayer.red > 0) {
                redCardWood.add(careerSquadPlayer.inventoryId);
            }

            if (careerSquadPlayer.yellows == 1) {
                yellowCard.add(careerSquadPlayer.inventoryId);
            }
            if (careerSquadPlayer.yellows > 1) {
                twoYellowCard.add(careerSquadPlayer.inventoryId);
            }
        }

        List<Integer> mask = new ArrayList<>();
        for (int i = 0; i < FULL_SQUAD_CNT; i++) {
            int inventoryId = mySquad.get(i);

            int playerMask = 0;
            if (inventoryId != 0) {
                if (injuryWood.contains(inventoryId)) {
                    playerMask = INJURY_MASK;
                } else if (redCardWood.contains(inventoryId)) {
                    playerMask = RED_CARD_MASK;
                } else if (twoYellowCard.contains(inventoryId)) {
                    playerMask = TWO_YELLOW_CARD_MASK;
                } else if (yellowCard.contains(inventoryId)) {
                    playerMask = YELLOW_CARD_MASK;
                }
            }
            mask.add(playerMask);
        }
        return mask;
    }

    /**
     * Default implementation: 23 zero masks, whatever mySquad contains.
     */
    protected List<Integer> getPlayersSwapMasks(List<Integer> mySquad) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < FULL_SQUAD_CNT; i++) {
            list.add(0);
        }
        return list;
    }

    protected void trashClicked() {
        if(isSwapOnlyMode()){
            return;
        }
        int position = prevIndex;
        if (position != -1) {
            // The selection is cleared before the view is removed, so a later tap starts a fresh
            // selection.
            prevIndex = -1;
            ViewGroup currentView = squadBuilderHelper.getCardViewAtIndex(position, mainView);
            hideRemoveButton();

            if (currentView != null) {
                currentView.clearAnimation();
                ViewGroup cardParent = (ViewGroup) currentView.getParent();
                cardParent.removeView(currentView);
                // The card is removed from the model and saved, then an empty placeholder fills
                // the same slot so the index stays valid for later taps.
                squadBuilder.removeCard(position);
                activityInterface.saveSquad(squadBuilder);

                squadBuilderHelper.createEmptyCard(position, mainView);

                squadBuilderHelper.updateSquadViews(mainView);
            }
        }
    }

    @Override
    protected void registerDialog(AlertDialog show) {
        this.currentDialog = show;
        show.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                currentDialog = null;
            }
        });
    }


    /**
     * The remove and formation buttons share one place; only one of them is visible at a time.
     */
    private void hideRemoveButton() {
        formationViewButton.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.INVISIBLE);
    }

    private void showRemoveButton() {
        if(!swapOnlyMode) {
            removeButton.setVisibility(View.VISIBLE);
            formationViewButton.setVisibility(View.GONE);
        }
    }

    /**
     * A three-state tap handler. With nothing selected, a filled slot becomes selected and blinks,
     * and an empty slot opens the subclass popup. Tapping the selected slot again deselects it.
     * Tapping another slot swaps the two. Example: tap 3, then tap 14, and slots 3 and 14 trade
     * views and model entries, are saved, and the selection is reset to -1.
     */
    private synchronized void onCardClicked(int newPos) {
        ViewGroup currentView = squadBuilderHelper.getCardViewAtIndex(newPos, mainView);
        if (prevIndex == newPos) {
            // second click on card
            if (currentView != null) {
                currentView.clearAnimation();
            }
            hideRemoveButton();
            prevIndex = -1;
        } else if (prevIndex == -1) {
            // first click on card

            if (squadBuilder.hasCardAtIndex(newPos)) {
                prevIndex = newPos;
                currentView.startAnimation(AnimatiorHelper.createBlinkAnimation());
                int cardId = squadBuilder.getCardAt(newPos).getInventoryId();
                // An inventory id of -1 marks a card that cannot be removed, so the remove button
                // stays hidden for it.
                if (cardId != -1) {
                    showRemoveButton();
                }
            } else {
                showCardClickedPopup(newPos);
            }
        } else {
            //swapping
            if (newPos >= 11 && squadBuilder.getCardAt(prevIndex).getCardId() == -1) {
                Toast.makeText(activity.getApplicationContext(), R.string.cant_be_on_the_bench, Toast.LENGTH_SHORT).show();
                return;
            }
            if (squadBuilder.hasCardAtIndex(newPos) && prevIndex >= 11) {
                if (squadBuilder.getCardAt(newPos).getCardId() == -1) {
                    Toast.makeText(activity.getApplicationContext(), R.string.cant_be_on_the_bench, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            hideRemoveButton();
            ViewGroup currentView2 = squadBuilderHelper.getCardViewAtIndex(prevIndex, mainView);
            if (currentView2 != null) {
                currentView2.clearAnimation();
            }
            // The two card views trade parent containers, so each one appears in the other's slot
            // on screen.
            ViewGroup parent2 = (ViewGroup) currentView.getParent();
            ViewGroup parent1 = (ViewGroup) currentView2.getParent();
            parent2.removeView(currentView);
            parent1.removeView(currentView2);

            parent2.addView(currentView2);
            parent1.addView(currentView);

            // The model swap mirrors the view swap; the squad is then saved and the views
            // refreshed with the new order.
            squadBuilder.swapCards(newPos, prevIndex);
            activityInterface.saveSquad(squadBuilder);
            squadBuilderHelper.updateSquadViews(mainView);
            prevIndex = -1;
        }
    }


    /**
     * Called when an empty slot is tapped with nothing selected.
     */
    protected abstract void showCardClickedPopup(int newPos);


    private void slideBench(int duration) {
        if (!isAdded()) {
            return;
        }
        if (benchSliding) {
            return;
        }

        benchSliding = true;

        // Stores the state after this slide: if the bench is hidden now, it will be shown.
        activityInterface.setShowBench(benchHidden);

        // A negative offset moves the panels up into view. For example, with a height of 300 and
        // the bench hidden, both views move by -300; the next call moves them by +300.
        int height = slideScrollView.getHeight();
        if (benchHidden) {
            height = -height;
        }
        Log.i("smok", "slide: " + height);
        slideScrollView.animate().translationYBy(height).setDuration(duration).start();


        // Only this animation has a listener, so its end is what releases benchSliding and flips
        // benchHidden.
        showSubAndResView.animate().translationYBy(height).setDuration(duration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible as the slide starts so the panel is drawn while it moves in.
                slideScrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                benchSliding = false;
                benchHidden = !benchHidden;

                if (slideCollapseExpandImage != null) {
                    slideCollapseExpandImage.setImageResource(benchHidden ? R.drawable.ic_expand : R.drawable.ic_collapse);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    public boolean isSwapOnlyMode() {
        return swapOnlyMode;
    }

    @Override
    public void onPause() {
        // Dismisses an open dialog before the fragment pauses.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        super.onPause();
    }
}
