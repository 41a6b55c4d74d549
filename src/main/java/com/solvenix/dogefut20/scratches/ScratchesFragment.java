/*
 * Runs one round of a 3x3 scratch grid. Once the layout is measured, it takes a ScratchGame from
 * the activity interface, draws nine cards and adds a hidden card view behind each grid cell. The
 * first touch on a cell reveals that cell's view and starts polling its scratched ratio. Above 40,
 * the cover is cleared and the card animates. After three reveals, one pair and a single card lead
 * to a paid offer of a fourth reveal. Otherwise, after three or four reveals, every card is shown
 * and a dialog awards the tripled card or the guaranteed item, which must be scratched too.
 */
package com.solvenix.dogefut20.scratches;

import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.cards.CaseOpenInterface;
import com.solvenix.dogefut20.framework.OnAnimationEndListener;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.AnimatiorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScratchesFragment extends FiveDragonsFragment {
    /**
     * Polls the main grid. handlerDialog polls the guarantee cover and handlerShowDialog delays
     * the result dialog; onStop clears all three.
     */
    final Handler handler = new Handler();

    final Handler handlerDialog = new Handler();

    final Handler handlerShowDialog = new Handler();

    /**
     * The polling delay in milliseconds between checks of the scratched ratio.
     */
    final int SCRATCH_CHECK_DELAY_MS = 400;

    private CaseOpenInterface activityInterface;

    private ScratchingView scratchingView;

    /**
     * Cell views already revealed, so a second touch on the same cell opens nothing new.
     */
    final Set<View> usedImages = new HashSet<>();

    /**
     * Grid indices (column + row*3) in reveal order. Its size decides when the round ends and
     * whether an extra chance is offered.
     */
    List<Integer> usedIndexes = new ArrayList<>();

    /**
     * The nine drawn cards in row-major order, matching images index for index.
     */
    List<Card> drawItems = new ArrayList<>();

    private List<View> images = new ArrayList<>();

    private ScratchGame scratchGame;

    /**
     * Column and row of the most recently opened cell, read by the polling runnable when it fires.
     */
    private int lastX;
    private int lastY;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.scratches_layout, container, false);
        prepareScratchingView(viewGroup);
        return viewGroup;
    }

    private void prepareScratchingView(View view) {
        scratchingView = view.findViewById(R.id.draw);
        scratchingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The back layer gets the same cover bitmap but cannot be painted on. Both layers are
        // cleared together for each finished cell.
        ScratchingView scratchingViewBack = view.findViewById(R.id.draw_back);
        scratchingViewBack.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        scratchingViewBack.setPaintingDisabled(true);

        BitmapFactory.Options optionsScratch = new BitmapFactory.Options();
        optionsScratch.inScaled = false;
        Bitmap bitmapScratch = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cases_scratches, optionsScratch);
        scratchingView.setBitmap(bitmapScratch, 3, 3);
        scratchingViewBack.setBitmap(bitmapScratch, 3, 3);
        // Installs the first-touch listener for the first reveal.
        nextScratch();
    }

    @Override
    protected void initFragment() {
        // showDraw reads boxWidth and the box offsets from scratchingView, so it runs from this
        // callback rather than directly.
        initOnGlobalLayout(() -> {
            showDraw();
        });
    }

    private void showDraw() {
        int boxWidth = scratchingView.boxWidth;

        // The pack is removed before the game is fetched and drawn, all through the activity
        // interface.
        activityInterface.removeScratchesPack();
        scratchGame = activityInterface.getScratchGame();
        drawItems = scratchGame.draw();
        for(int i = 0; i < 3; ++i)
            for(int j = 0; j < 3; ++j) {
                ViewGroup imageView = new RelativeLayout(activity);
                ViewGroup.LayoutParams outLayoutParams = new RelativeLayout.LayoutParams(boxWidth, boxWidth);
                ((ViewGroup.MarginLayoutParams) outLayoutParams).setMargins(scratchingView.getLeftBox(j), scratchingView.getTopBox(i), 0, 0);
                imageView.setLayoutParams(outLayoutParams);

                // Row-major mapping, the same as lx + ly*3 in the touch listener. For example, row
                // i=1, column j=2 gives card 5, added as child 6.
                Card card = drawItems.get(j+3*i);
                // Starts GONE, so nothing shows until the cell is first touched.
                imageView.setVisibility(View.GONE);
                imageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.std_dark_background));
                CardUtils.createAndAddScratchCardView(activity, activityInterface.getCardService(), card, imageView);
                images.add(imageView);

                // Cells take child positions 1 to 9, directly after mainView's first child, in the
                // same order as images.
                mainView.addView(imageView, j+3*i+1);
            }

    }

    private void setupOnFirstTouchListener() {
        scratchingView.setOnFirstTouchListener(new ScratchingView.OnFirstTouchListener() {
            @Override
            public boolean onFirstTouch(int lx, int ly) {
                lastX = lx;
                lastY = ly;
                // lx is the column and ly the row, matching the j+3*i order used when the cells
                // were built.
                View view = images.get(lx + ly*3);
                if(!usedImages.contains(view)) {
                    usedImages.add(view);
                    usedIndexes.add(lx + ly*3);
                    view.setVisibility(View.VISIBLE);
                    checkIfScratched();
                    return true;
                } else {
                    // The touched cell is already open, so no polling starts.
                    return false;
                }
            }
        });
    }

    private void nextScratch() {
        Log.i("smok", "Next Scratch");
        setupOnFirstTouchListener();
    }

    private void checkIfScratched() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                float scratchedRatio = scratchingView.getScratchedRatio(lastX, lastY, 4);
                Log.i("smok", "check prec main" + scratchedRatio);
                // Polls every SCRATCH_CHECK_DELAY_MS ms until more than 40 of the cell is
                // scratched. onStop cancels pending polls.
                if (scratchedRatio > 40) { // check percentage first
                    View view = images.get(lastX + lastY*3);
                    // Removing and re-adding the view moves it to the end of the child list, so it
                    // draws above the scratch layers.
                    mainView.removeView(view);
                    mainView.addView(view);
                    scratchingView.disableBitmap(lastX, lastY);
                    ((ScratchingView) mainView.findViewById(R.id.draw_back)).disableBitmap(lastX, lastY);

                    Animator animator = AnimatiorHelper.createTadaAnimatorSetAndStart(view);
                    animator.addListener(new OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Three reveals end a normal round; four happen only after a bought
                            // extra chance. With one or two reveals, the round waits for the next
                            // touch.
                            if(usedIndexes.size() == 3 || usedIndexes.size() == 4) {
                                showProperDialog();
                            } else {
                                waitForNextScratch();
                            }
                        }
                    });
                } else { // repeat check after a short delay
                    handler.postDelayed(this, SCRATCH_CHECK_DELAY_MS);
                }
            }
        }, SCRATCH_CHECK_DELAY_MS);

    }

    private void showProperDialog() {
        // For example, revealed A, A, B gives three indices and two distinct cards, so an extra
        // chance is offered. A, B, C or A, A, A does not offer one.
        final boolean maybeAdditionalChance = ((usedIndexes.size() == 3) && (getShownItems().size() == 2));
        if(!maybeAdditionalChance) {
            // Without an extra chance the round is over, so the grid is uncovered before the
            // dialog appears 1000 ms later.
            showAllSkins();
        }
        handlerShowDialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialog(maybeAdditionalChance);
            }
        }, 1000);
    }

    /**
     * Removes the main scratch layer and makes all nine card views visible.
     */
    private void showAllSkins() {
        mainView.removeView(scratchingView);
        ActivityUtils.unbindDrawables(scratchingView);
        for(View view : images) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void showDialog(boolean maybeAdditionalChance) {
        if(maybeAdditionalChance) {
            proceedAdditionalChance();
        } else {
            // A card revealed three times wins. Otherwise the guaranteed item is awarded.
            Card card = getWinningInventoryItem();
            boolean winner = (card != null);
            final Card card2 = (winner) ? card : scratchGame.getGuaranteedItem();
            // The item is stored before any dialog shows. The returned id is what the Sell button
            // later sells.
            final int inventoryItemId = activityInterface.addScratchWinningItem(card2);
            if(!winner) {
                // For a non-winner, the guaranteed item sits under a one-cell cover in the dialog.
                // Sell and Continue are wired only when the cover is scratched away or skipped.
                final View scoreDialogView = createDialogViewScratch(card2);
                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setView(scoreDialogView);
                dialog.show();
                final ScratchingView dialogDrawView = scoreDialogView.findViewById(R.id.dialog_draw);
                final ScratchingView dialogDrawBackView = scoreDialogView.findViewById(R.id.dialog_draw_back);
                final ViewGroup parentViewGroup = scoreDialogView.findViewById(R.id.draw_panel_parent);
                View target = scoreDialogView.findViewById(R.id.details_image);

                checkIfScratchedGuarentee(parentViewGroup, dialogDrawView, dialogDrawBackView, target, new OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        showDialogButtons(card2, inventoryItemId, scoreDialogView, dialog);
                    }
                });

                final Button buttonContinue = scoreDialogView.findViewById(R.id.buttonContinue);
                buttonContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the cover is still attached, the first Continue press skips
                        // scratching and shows the buttons. showDialogButtons then replaces this
                        // listener with one that dismisses the dialog and goes back.
                        if(parentViewGroup.indexOfChild(dialogDrawView) != -1) {
                            parentViewGroup.removeView(dialogDrawView);
                            ActivityUtils.unbindDrawables(dialogDrawView);
                            dialogDrawBackView.setVisibility(View.GONE);
                            showDialogButtons(card2, inventoryItemId, scoreDialogView, dialog);
                        } else {
                            dialog.dismiss();
                            activityInterface.goBack();
                        }
                    }
                });
            } else {
                // A winner's dialog hides the scratch panel and shows the won card with its
                // buttons straight away.
                ViewGroup scoreDialogView = (ViewGroup) inflater.inflate(R.layout.dialog_scratch_item, null);
                ViewGroup detailsImage =  scoreDialogView.findViewById(R.id.details_image_win);

                RelativeLayout parentLayout = scoreDialogView.findViewById(R.id.draw_panel_parent);
                parentLayout.setVisibility(View.GONE);

                CardUtils.createAndAddScratchCardView(activity, activityInterface.getCardService(), card2, detailsImage);
                TextView winText = scoreDialogView.findViewById(R.id.item_name);
                winText.setText(R.string.you_win);

                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setView(scoreDialogView);

                showDialogButtons(card2, inventoryItemId, scoreDialogView, dialog);

                FiveDragonsFragment.setStdDialogAnimation(dialog);

                dialog.show();

            }
        }
    }

    /**
     * Four reveals cannot hold two cards three times each, so at most one entry can match.
     */
    private Card getWinningInventoryItem() {
        for(Map.Entry<Card, Integer> entry : getShownItems().entrySet()) {
            if(entry.getValue() == 3) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Finds the first card seen twice among the revealed cells. For example, A, B, A gives A; the
     * extra chance costs an eighth of that card's price.
     */
    private void proceedAdditionalChance() {
        Set<Card> set = new HashSet<>();
        Card secondCard = null;
        for (int id : usedIndexes) {
            Card card = drawItems.get(id);
            if (set.contains(card)) {
                secondCard = card;
                break;
            } else {
                set.add(card);
            }
        }
        int price = activityInterface.getCardPrice(secondCard);
        // Integer division, so a price of 1000 costs 125 and a price below 8 costs 0.
        final int requiredMoney = price / 8;

        if(!activityInterface.hasEnoughCoins(requiredMoney)) {
            new AlertDialog.Builder(activity)
                .setTitle(R.string.additional_chance)
                .setMessage(activity.getString(R.string.not_enough_coins_need, ActivityUtils.formatCurrency(requiredMoney)))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The fragment may have been detached while the dialog was open, so each
                        // button acts only if it is still added.
                        if(isAdded()) {
                            showAllSkins();
                            // With no triple among the reveals, showDialog(false) awards the
                            // guaranteed item.
                            showDialog(false);
                        }
                    }
                }).show();
        } else {
            new AlertDialog.Builder(activity)
                .setTitle(R.string.additional_chance)
                .setMessage(activity.getString(R.string.would_you_like_additional_chance, ActivityUtils.formatCurrency(requiredMoney)))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(isAdded()) {
                            // Takes the coins, then reinstalls the touch listener. The fourth
                            // reveal makes usedIndexes size 4, which ends the round.
                            activityInterface.addCoins(-requiredMoney);
                            nextScratch();
                        }
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(isAdded()) {
                            showAllSkins();
                            showDialog(false);
                        }
                    }
                }).show();
        }
    }

    @NonNull
    private Map<Card, Integer> getShownItems() {
        Map<Card, Integer> cardMap = new HashMap<>();
        for(int id : usedIndexes) {
            Card card = drawItems.get(id);
            Integer integer = cardMap.get(card);
            if(integer == null) {
                integer = 0;
            }
            integer = integer + 1;
            cardMap.put(card, integer);
        }
        return cardMap;
    }


    /**
     * Shows Sell labelled with the card's price and sets Continue to close the dialog and leave
     * the screen. This overrides any earlier Continue listener.
     */
    private void showDialogButtons(final Card card, final int inventoryItemId, View scoreDialogView, final AlertDialog dialog) {
        Button buttonSell = scoreDialogView.findViewById(R.id.buttonSell);
        buttonSell.setVisibility(View.VISIBLE);

        final int cardPrice = activityInterface.getCardPrice(card);
        buttonSell.setText(activity.getString(R.string.sell) + " (" + ActivityUtils.formatCurrency(cardPrice) + ")");
        buttonSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sells by the inventory id returned when the item was added, then closes and goes
                // back.
                activityInterface.sellScratchesCard(inventoryItemId, card);
                dialog.dismiss();
                activityInterface.goBack();
            }
        });

        Button buttonContinue = scoreDialogView.findViewById(R.id.buttonContinue);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activityInterface.goBack();
            }
        });
    }


    /**
     * If a finger is still on the scratch view, the reset waits for it to lift. The wait listener
     * clears itself, so it fires once.
     */
    private void waitForNextScratch() {
        if(!scratchingView.isPainting()) {
            scratchingView.resetView();
            nextScratch();
        } else {
            scratchingView.setOnWaitForMouseUpListener(new ScratchingView.OnWaitForMouseUpListener() {
                @Override
                public void onMouseUp() {
                    scratchingView.setOnWaitForMouseUpListener(null);
                    scratchingView.resetView();
                    nextScratch();
                }
            });
        }
    }

    /**
     * Builds the guaranteed-item dialog. The win image is hidden and the card sits under a
     * single-cell (1, 1) cover, with a paint-disabled back layer as in the grid.
     */
    public View createDialogViewScratch(Card card2) {
        View scoreDialogView = inflater.inflate(R.layout.dialog_scratch_item, null);
        ViewGroup detailsImage =  scoreDialogView.findViewById(R.id.details_image);
        RelativeLayout detailsImageWin =  scoreDialogView.findViewById(R.id.details_image_win);
        detailsImageWin.setVisibility(View.GONE);

        CardUtils.createAndAddScratchCardView(activity, activityInterface.getCardService(), card2, detailsImage);
        TextView winText = scoreDialogView.findViewById(R.id.item_name);
        winText.setText(R.string.guaranteed_reward);

        ScratchingView dialogDrawView = scoreDialogView.findViewById(R.id.dialog_draw);
        dialogDrawView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ScratchingView dialogDrawBackView = scoreDialogView.findViewById(R.id.dialog_draw_back);
        dialogDrawBackView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        dialogDrawBackView.setPaintingDisabled(true);

        BitmapFactory.Options optionsScratch = new BitmapFactory.Options();
        optionsScratch.inScaled = false;
        Bitmap bitmapScratch = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cases_scratches, optionsScratch);
        dialogDrawView.setBitmap(bitmapScratch, 1, 1);
        dialogDrawBackView.setBitmap(bitmapScratch, 1, 1);
        return scoreDialogView;
    }

    @Override
    public void onStop() {
        if(handler != null) {
            // Drops pending polls and the delayed result dialog, so none of them run after the
            // fragment stops.
            handler.removeCallbacksAndMessages(null);
        }
        if(handlerDialog != null) {
            handlerDialog.removeCallbacksAndMessages(null);
        }
        if(handlerShowDialog != null) {
            handlerShowDialog.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    /**
     * Same polling as checkIfScratched, but on the dialog's only cell (0, 0). Above 40, the cover
     * is removed and the target animates, and animatorListener runs when the animation ends.
     */
    private void checkIfScratchedGuarentee(final ViewGroup parentViewGroup, final ScratchingView dialogDrawView, final ScratchingView dialogDrawBackView, final View target, final Animator.AnimatorListener animatorListener) {
        handlerDialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                float scratchedRatio = dialogDrawView.getScratchedRatio(0, 0, 4);
                Log.i("smok", "check prec" + scratchedRatio);
                if (scratchedRatio > 40) { // check percentage first
                    parentViewGroup.removeView(dialogDrawView);
                    ActivityUtils.unbindDrawables(dialogDrawView);
                    dialogDrawBackView.disableBitmap(0, 0);

                    AnimatiorHelper.createTadaAnimatorSetAndStart(target).addListener(animatorListener);
                } else { // repeat check after a short delay
                    handlerDialog.postDelayed(this, SCRATCH_CHECK_DELAY_MS);
                }
            }
        }, SCRATCH_CHECK_DELAY_MS);

    }


    /**
     * Must be set before the layout callback runs showDraw, which uses it first.
     */
    public void setActivityInterface(CaseOpenInterface activityInterface) {
        this.activityInterface = activityInterface;
    }
}
