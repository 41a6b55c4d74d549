/*
 * Shows the splash layout, starts the Mobile Ads SDK, and waits for the first layout pass before
 * starting a background task. That task fetches the app manager and asks the market endpoint for
 * the daily reward. A reply decides whether pictures are shown and then opens MainActivity. A null
 * reply shows a retry dialog that cannot be cancelled. The listener field is shared so the retry
 * button can resend the same request with the same handler.
 */
package com.solvenix.dogefut20.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.market.MarketEndPointDao;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.market.myApi.model.MyResponse;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends Activity {

    /**
     * Set in the background task and read later inside the reward callback.
     */
    private AppManager appManager;
    /**
     * Kept as a field so the retry button in the error dialog can pass this same listener to a new
     * request; each further null reply shows the dialog again.
     */
    private MarketEndPointDao.OnPostExecuteRewardListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(this, getString(R.string.admob_app_id));


        final View mainView = findViewById(R.id.main);
        ViewTreeObserver vto = mainView.getViewTreeObserver();

// Here we are adding the OnGlobalLayoutListener
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Global layout fires on every layout pass, so the listener is removed on
                        // its first call; without this StartApp would start again after each pass.
                        ActivityUtils.removeGlobalLayoutListener(mainView, this);

                        new StartApp().execute();
                    }
                });

    }

    /**
     * finish() takes the splash off the back stack, so Back from MainActivity does not return
     * here.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private class StartApp extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            OpenPackApplication openPackApplication = (OpenPackApplication) getApplicationContext();
            appManager = openPackApplication.getAppManager();

            final MarketEndPointDao marketEndPointDao = new MarketEndPointDao(SplashActivity.this,
                    openPackApplication.getAppManager().getStateService());

            Log.i("smok", "Checking");
            listener = new MarketEndPointDao.OnPostExecuteRewardListener() {
                @Override
                public void onPostExecute(MyResponse result) {
                    // A null result means no usable reply. The dialog is built inside
                    // runOnUiThread so it appears on the UI thread whatever thread delivers the
                    // callback, and it is skipped once the activity is finishing.
                    if (result == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {

                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
                                    alertDialog.setIcon(R.drawable.ic_error);
                                    alertDialog.setTitle(R.string.error);
                                    alertDialog.setMessage("Check internet connection and try again");
                                    alertDialog.setCancelable(false);
                                    // Retrying sends the request again with the same listener, so
                                    // another failure brings up a fresh dialog.
                                    alertDialog.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            marketEndPointDao.checkDailyReward(listener);
                                        }
                                    });
                                    AlertDialog ad = alertDialog.create();
                                    ad.show();

                                }
                            }
                        });
                        Log.i("smok", "brak sieci");
                    } else {

                        // Past 60 opened packs pictures are always shown; at 60 or fewer the
                        // reply's pic flag decides. For example, 61 packs gives true, while 60
                        // packs uses result.getPic().
                        if (appManager.getStateService().getOpenedPackCount() > 60) {
                            openPackApplication.setShowPics(true);
                        } else {
                            openPackApplication.setShowPics(result.getPic());
                        }
                        startMainActivity();
                        Log.i("smok", "Result name:" + result.getNam() + " pic:" + result.getPic());
                    }
                }
            };
            marketEndPointDao.checkDailyReward(listener);

            // This only starts the request; its outcome is handled by the listener, so this return
            // value and onPostExecute carry no result.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {


        }
    }
}
