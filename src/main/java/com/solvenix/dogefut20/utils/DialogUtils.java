/*
 * Builds and shows AlertDialogs whose content comes from inflated layouts: an info dialog from
 * dialog_info, and three decision variants from dialog_decision. Each method finds its views by
 * id, fills in the texts, wires the buttons, applies FiveDragonsFragment.setStdDialogAnimation,
 * shows the dialog and returns it so the caller can dismiss it later. The nested callback
 * interfaces let callers plug in asynchronous work. While that work runs, the dialog hides its OK
 * button behind a progress bar, and the work reports back through a finish callback that either
 * rewrites the dialog text or dismisses the dialog.
 */
package com.solvenix.dogefut20.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.OnOneOffClickListener;

public class DialogUtils {

    /**
     * Shows a title and a message with one OK button that only dismisses the dialog. The layout is
     * inflated with a null parent because the dialog hosts it through setView.
     */
    public static AlertDialog showDialogInfo(final Activity activity, String title, String text) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View alertLayout = inflater.inflate(R.layout.dialog_info, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        // The dialog is created before its view is set so the final reference can be captured by
        // the OK listener below.
        final AlertDialog dialog = alert.create();

        dialog.setView(alertLayout);

        TextView titleTextView = alertLayout.findViewById(R.id.title_text);

        titleTextView.setText(title);

        TextView infoTextView = alertLayout.findViewById(R.id.info_text);
        infoTextView.setText(text);

        View okButton = alertLayout.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        FiveDragonsFragment.setStdDialogAnimation(dialog);
        dialog.show();

        return dialog;
    }


    /**
     * Two-button confirmation dialog. Each button dismisses first and then runs its runnable, if
     * one was given. Either runnable may be null, which turns that button into a plain close
     * button.
     */
    public static AlertDialog showDecisionDialog(final Activity activity, String title, String info,
                                               final String okButtonText, boolean showOkButtonIcon, final Runnable onOkRunnable,
                                               final Runnable onCancelRunnable) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View alertLayout = inflater.inflate(R.layout.dialog_decision, null);

        TextView titleTextView = alertLayout.findViewById(R.id.title_text);
        titleTextView.setText(title);

        TextView infoTextView = alertLayout.findViewById(R.id.decision_text);
        infoTextView.setText(info);

        TextView okButtonTextView = alertLayout.findViewById(R.id.ok_button_text);
        okButtonTextView.setText(okButtonText);

        // This only ever switches the icon to VISIBLE; when the flag is false, the icon keeps
        // whatever visibility the layout gives it.
        if (showOkButtonIcon) {
            View okButtonImageView = alertLayout.findViewById(R.id.ok_button_icon);
            okButtonImageView.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        final AlertDialog scoreDialog = alert.create();

        scoreDialog.setView(alertLayout);

        View okButton = alertLayout.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View oneClickView) {
                scoreDialog.dismiss();

                if (onOkRunnable != null) {
                    onOkRunnable.run();
                }
            }
        });

        View cancelButton = alertLayout.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View oneClickView) {
                scoreDialog.dismiss();

                if (onCancelRunnable != null) {
                    onCancelRunnable.run();
                }
            }
        });

        FiveDragonsFragment.setStdDialogAnimation(scoreDialog);
        scoreDialog.show();

        return scoreDialog;
    }

    /**
     * Completion callback for an asynchronous operation. In showDecisionDialogLongOp only msg
     * decides the outcome: a non-null msg is shown in the dialog, and null closes it.
     */
    public interface AsyncLongOpOnFinish {
        void onFinish(boolean successfully, String msg);
    }

    /**
     * Asynchronous work started from a dialog's OK button; the implementation is handed the
     * callback it reports completion through.
     */
    public interface AsyncLongOpTask {
        void startAsyncLongTask(AsyncLongOpOnFinish onFinish);
    }

    /**
     * Confirmation dialog whose OK button starts longOpTask instead of closing. The dialog stays
     * open with a progress bar until the task calls back.
     */
    public static AlertDialog showDecisionDialogLongOp(final Activity activity, String title, String info,
            final AsyncLongOpTask longOpTask) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View alertLayout = inflater.inflate(R.layout.dialog_decision, null);

        TextView titleTextView = alertLayout.findViewById(R.id.title_text);
        titleTextView.setText(title);

        final TextView infoTextView = alertLayout.findViewById(R.id.decision_text);
        infoTextView.setText(info);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        final AlertDialog scoreDialog = alert.create();

        scoreDialog.setView(alertLayout);

        final View okButton = alertLayout.findViewById(R.id.ok_button);
        final View progressBar = alertLayout.findViewById(R.id.progress_bar);

        okButton.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View oneClickView) {
                // The OK button is hidden for the rest of the dialog's life, since the finish
                // callback never shows it again. As a result, this dialog can start the task only
                // once.
                okButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The callback changes views, so the task has to deliver onFinish on the main
                // thread.
                longOpTask.startAsyncLongTask(new AsyncLongOpOnFinish() {
                    @Override
                    public void onFinish(boolean successfully, String toastMsg) {
                        // A non-null message replaces the info text and the dialog stays open.
                        // INVISIBLE hides the spinner but keeps its layout space. A null message
                        // closes the dialog.
                        if (toastMsg != null) {
                            infoTextView.setText(toastMsg);
                            progressBar.setVisibility(View.INVISIBLE);

                        } else {
                            scoreDialog.dismiss();
                        }
                    }
                });
            }
        });

        View cancelButton = alertLayout.findViewById(R.id.cancel_button);
        // Cancel only dismisses the dialog; nothing here stops a task that is already running.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        FiveDragonsFragment.setStdDialogAnimation(scoreDialog);
        scoreDialog.show();

        return scoreDialog;
    }

    /**
     * Result of a price check. A null or zero price, or a missing place, makes
     * showMarketCheckPriceDialog show msg instead of a buy offer.
     */
    public interface AsyncCheckPriceFinishCallback {
        void onFinish(Integer price, String msg);
    }

    /**
     * Two-step market flow: the price check runs first, and the buy task is later handed the exact
     * price the check returned.
     */
    public interface CheckAndBuyAsyncTask {
        void startAsyncCheckPriceTask(AsyncCheckPriceFinishCallback asyncCheckPriceFinishCallback);
        void startAsyncBuyTask(int buyPrice, AsyncLongOpOnFinish onFinishBuy);
    }



    /**
     * Starts the price check as soon as it is called, before the dialog is shown. The OK button is
     * then turned into either a buy button or a close button, depending on the result.
     */
    public static AlertDialog showMarketCheckPriceDialog(final Activity activity, String title, String info,
            final String infoSuccess, final CheckAndBuyAsyncTask checkAndBuyAsyncTask, boolean hasPlace) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View alertLayout = inflater.inflate(R.layout.dialog_decision, null);

        TextView titleTextView = alertLayout.findViewById(R.id.title_text);
        titleTextView.setText(title);

        final TextView infoTextView = alertLayout.findViewById(R.id.decision_text);
        infoTextView.setText(info);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        final AlertDialog scoreDialog = alert.create();

        scoreDialog.setView(alertLayout);

        final View okButton = alertLayout.findViewById(R.id.ok_button);
        final TextView okButtonTextView = (TextView) alertLayout.findViewById(R.id.ok_button_text);
        final View progressBar = alertLayout.findViewById(R.id.progress_bar);

        View cancelButton = alertLayout.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        // The spinner is set up before the check starts, so even a callback that fires
        // synchronously finds the views in the waiting state.
        okButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        checkAndBuyAsyncTask.startAsyncCheckPriceTask(new AsyncCheckPriceFinishCallback() {
            @Override
            public void onFinish(final Integer price, String msg) {
                // Example: price 0, or a price of 500 with hasPlace false, goes to the else
                // branch; only a non-zero price with hasPlace true offers a purchase.
                if (price != null && price != 0 && hasPlace) {
                    // The button label is built from the buy_for string with the price formatted
                    // by ActivityUtils.formatCurrency.
                    final String buyPriceResponse = activity.getString(R.string.buy_for, ActivityUtils.formatCurrency(price));
                    infoTextView.setText(infoSuccess);
                    okButtonTextView.setText(buyPriceResponse);
                    progressBar.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                    // This replaces any earlier listener on the same button. The buy result is not
                    // inspected: the dialog closes whether or not the purchase succeeded.
                    okButton.setOnClickListener(new OnOneOffClickListener() {
                        @Override
                        public void onOneClick(View oneClickView) {
                            checkAndBuyAsyncTask.startAsyncBuyTask(price, new AsyncLongOpOnFinish() {
                                @Override
                                public void onFinish(boolean successfully,
                                        String msg) {
                                    scoreDialog.dismiss();
                                }
                            });
                        }
                    });
                } else {
                    // Failure path: OK becomes a plain close button. A null msg closes the dialog
                    // at once, so the user sees no explanation.
                    progressBar.setVisibility(View.INVISIBLE);
                    okButton.setVisibility(View.VISIBLE);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scoreDialog.dismiss();
                        }
                    });
                    if(msg != null) {
                        infoTextView.setText(msg);
                    } else {
                        scoreDialog.dismiss();
                    }
                }
            }
        });

        FiveDragonsFragment.setStdDialogAnimation(scoreDialog);
        scoreDialog.show();

        return scoreDialog;
    }
}
