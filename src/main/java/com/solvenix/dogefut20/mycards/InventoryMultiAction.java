/*
 * Runs one MultiAction over a collection of inventory cards behind a confirmation dialog that
 * turns into a progress display. showMultiSellDialog builds the dialog and stores it through
 * registerDialog. Its OK button starts a SellCardTask, which calls doActionForItem for each card
 * on a background thread and publishes progress back to the dialog's views. The cancelTask flag,
 * the dialog field and the progress views are shared by the dialog listeners, onPause and the
 * task. FinishCallback is called when the cancel button is pressed or when the task completes.
 */
package com.solvenix.dogefut20.mycards;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.OnOneOffClickListener;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.Collection;

public class InventoryMultiAction {

    private boolean canClick = true;
    private boolean cancelTask = false;
    private boolean inProgress = false;
    private Activity activity;
    private Collection<InventoryCard> items;
    private MultiAction multiAction;
    private ProgressBar progressView;
    private TextView progressCardCounterTextView;
    private AlertDialog dialog;
    private View progressFrame;
    private SellCardTask sellCardTask;

    public InventoryMultiAction(MultiAction multiAction, Activity activity, Collection<InventoryCard> items) {
        this.activity = activity;
        this.items = items;
        this.multiAction = multiAction;
    }

    /**
     * Adds getPrice of every card into a long, so an empty collection gives 0 and prices 150 and
     * 300 give 450.
     */
    public long getPriceForItems() {
        long sum = 0;
        for (InventoryCard inventoryCard : items) {
            sum += inventoryCard.getPrice();
        }
        return sum;
    }

    /**
     * A task counts as active from its creation until AsyncTask marks it FINISHED, so a pending or
     * running sale is active. Before OK is pressed there is no task, so this is false.
     */
    public boolean isActive() {
        return sellCardTask != null && sellCardTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public void showMultiSellDialog(FinishCallback finishCallback) {

        // Captured once so the question text, its plural form and the task's percentage
        // denominator all use the same card count.
        final int count = items.size();


        ViewGroup viewGroup = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_sell, null);

        ImageView buttonIcon = (ImageView) viewGroup.findViewById(R.id.ok_button_icon);
        TextView buttonText = (TextView) viewGroup.findViewById(R.id.ok_button_text);

        final TextView nameTextView = (TextView) viewGroup.findViewById(R.id.name);


        nameTextView.setText(activity.getResources()
                .getQuantityString(R.plurals.do_you_really_want_to_sell, count, count));

        buttonText.setText(ActivityUtils.formatPrice(getPriceForItems()));
        buttonIcon.setVisibility(View.VISIBLE);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(viewGroup);

        final View buttonOk = viewGroup.findViewById(R.id.ok_button);
        buttonOk.setOnClickListener(new OnOneOffClickListener() {

            @Override
            public void onOneClick(View v) {
                nameTextView.setVisibility(View.GONE);

                // Hiding the question leaves room for the progress frame. Disabling the button
                // keeps this dialog from starting a second task.
                startAsyncTask(count, finishCallback);
                buttonOk.setEnabled(false);
            }
        });

        viewGroup.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // onPause flags and cancels any started task and dismisses the registered dialog.
                // Unregistering afterwards means a later onPostExecute finds no dialog to dismiss
                // again.
                onPause();
                unRegisterDialog();
                finishCallback.onFinish();
                dialog.dismiss();
            }
        });

        // Kept in fields so the task's onProgressUpdate can reach them. They are assigned before
        // show, so they exist before any click can start the task.
        progressView = viewGroup.findViewById(R.id.progress_bar);
        progressCardCounterTextView = viewGroup.findViewById(R.id.progress_card_counter);
        progressFrame = viewGroup.findViewById(R.id.progress_frame);
        dialog.show();

        // A back press or outside touch only drops the dialog reference, so a running task still
        // completes and calls FinishCallback from onPostExecute.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                unRegisterDialog();
            }
        });

        // Stored last so onPause and onPostExecute can dismiss this dialog through the field.
        registerDialog(dialog);
        FiveDragonsFragment.setStdDialogAnimation(dialog);
    }

    private void startAsyncTask(int count, FinishCallback finishCallback) {
        // The progress frame is shown before execute, so the first published update is visible.
        progressFrame.setVisibility(View.VISIBLE);
        sellCardTask = new SellCardTask(finishCallback);
        // The card count is the task's single parameter and becomes the denominator of every
        // percentage.
        sellCardTask.execute(count);
    }

    public void onPause() {
        if (sellCardTask != null) {
            // doInBackground checks this flag before each card. cancel(false) does not interrupt
            // the card already being processed, so at most that card finishes.
            cancelTask = true;
            sellCardTask.cancel(false);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void registerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    protected void unRegisterDialog() {
        dialog = null;
    }

    private class SellCardTask extends AsyncTask<Integer, Integer, Void> {

        /**
         * Last percentage reported to multiAction. Because it starts at 0, the per-item hook runs
         * only when the integer percentage rises above the previous value.
         */
        private int prevProgres = 0;
        private FinishCallback finishCallback;

        public SellCardTask(FinishCallback finishCallback) {
            this.finishCallback = finishCallback;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            inProgress = true;
            int count = params[0];
            int i = 0;
            for (InventoryCard card : items) {
                // Checked before each card, so a stop request takes effect between cards and never
                // in the middle of one.
                if (cancelTask) {
                    break;
                }
                multiAction.doActionForItem(card);
                i++;

                // The cast truncates: card 1 of 3 gives 33, card 2 gives 66 and card 3 gives 100.
                int percentage = (int) (((float) i / (float) count) * 100f);

                // Sends percentage, cards done and total, which onProgressUpdate reads back in
                // that order.
                publishProgress(percentage, i, count);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int percentage = progress[0];
            int current = progress[1];
            int max = progress[2];

            // With 300 cards, card 1 gives 0 percent and no call, while card 3 gives 1 percent and
            // triggers the hook.
            if (percentage != prevProgres) {
                multiAction.onProgressUpdate();
                prevProgres = percentage;
            }


            if (progressView != null) {
                progressView.setProgress(percentage);
                // The counter shows done over total, for example "2/5", alongside the bar.
                progressCardCounterTextView.setText(current + "/" + max);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // the dialog is unregistered when it was cancelled while the task was running
            if (dialog != null) {
                dialog.dismiss();
            }
            // multiAction is notified once more after the loop, on top of the per-percent calls,
            // before the caller hears of completion.
            multiAction.onProgressUpdate();
            finishCallback.onFinish();
        }
    }

    interface FinishCallback {
        void onFinish();
    }
}
