/*
 * Wraps three daily-reward calls on a remote API: fetching the current reward day, checking
 * whether a given day may be claimed, and claiming it. Each call runs off the main thread in its
 * own AsyncTask. Each public entry point first checks for a logged-in player id and for network
 * access. If either check fails, it reports null, or returns false for claim, without starting a
 * task. The tasks share one lazily created static API handle and pass their result, or null after
 * an IOException, to a listener on the main thread. Reward-day results are signed: positive means
 * still available, negative means already used.
 */
package com.solvenix.dogefut20.dailybonus;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.market.MarketEndPointDao;
import com.solvenix.market.myApi.MyApi;
import com.solvenix.market.myApi.model.DailyRewardResultNew;

import java.io.IOException;

public class DailyRewardDao {

    /**
     * Shared by every instance and every task. It is created by whichever task first finds it
     * null, on that task's background thread.
     */
    private static MyApi myApiService;
    private String uid;
    private Activity activity;

    public DailyRewardDao(Activity activity, StateService stateService) {
        this.activity = activity;
        // The player id is read once, at construction. If it is null here, every call on this
        // instance stops at the login check.
        this.uid = stateService.getPlayerId();
    }

    private void mustBeLogged() {
        Toast.makeText(activity, R.string.not_logged, Toast.LENGTH_SHORT).show();
    }

    /**
     * The listener gets null after a not-logged-in toast, when offline, or on an I/O failure.
     * Otherwise it gets the signed day produced by the task.
     */
    public void getRewardDay(OnPostExecuteListener onPostExecuteListener) {
        if (uid == null) {
            mustBeLogged();
            onPostExecuteListener.onPostExecute(null);
            return;
        }

        if(!MarketEndPointDao.isNetworkAvailable(activity)) {
            onPostExecuteListener.onPostExecute(null);
            return;
        }

        new GetRewardDayAsyncTask(onPostExecuteListener).execute();
    }

    public class GetRewardDayAsyncTask extends AsyncTask<Void, Void, Integer> {

        private OnPostExecuteListener onPostExecuteListener;

        public GetRewardDayAsyncTask(OnPostExecuteListener onPostExecuteListener) {
            this.onPostExecuteListener = onPostExecuteListener;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Lazy creation of the shared handle, repeated in each task so that any of them can be
            // the first to run.
            if (myApiService == null) {
                myApiService = MarketEndPointDao.getApiServiceHandle(false, activity);
            }
            try {
                DailyRewardResultNew rewardResult = myApiService.getRewardDay(uid).execute();
                // Availability is carried in the sign: an available day 3 returns 3 and an already
                // used day 3 returns -3, so callers recover the day with the absolute value.
                if(rewardResult.getAvailable()) {
                    return rewardResult.getDay();
                } else {
                    return -rewardResult.getDay();
                }
            } catch (IOException e) {
                Log.i("smok", "Error: " + e.getMessage());
                // Null separates a network failure from any day value.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer dayResult) {
            onPostExecuteListener.onPostExecute(dayResult);
        }
    }

    public interface OnPostExecuteListener {
        void onPostExecute(Integer integer);
    }

    public interface OnPostExecuteBoolListener {
        void onPostExecute(Boolean booleanResult);
    }

    /**
     * Uses the same guards as getRewardDay. The listener receives the server's verdict for
     * dayNumber, or null if a guard fails or the request throws.
     */
    public void checkRewardDay(int dayNumber, OnPostExecuteBoolListener onPostExecuteBoolListener) {
        if (uid == null) {
            mustBeLogged();
            onPostExecuteBoolListener.onPostExecute(null);
            return;
        }

        if(!MarketEndPointDao.isNetworkAvailable(activity)) {
            onPostExecuteBoolListener.onPostExecute(null);
            return;
        }

        new CheckRewardDay(dayNumber, onPostExecuteBoolListener).execute();
    }

    public class CheckRewardDay extends AsyncTask<Void, Void, Boolean> {

        private OnPostExecuteBoolListener onPostExecuteListener;
        private int day;

        public CheckRewardDay(int day, OnPostExecuteBoolListener onPostExecuteListener) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.day = day;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (myApiService == null) {
                myApiService = MarketEndPointDao.getApiServiceHandle(false, activity);
            }
            try {
                // The server's res flag is passed through unchanged.
                return myApiService.checkDailyRewardDay(uid, day).execute().getRes();
            } catch (IOException e) {
                Log.i("smok", "Error: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPostExecuteListener.onPostExecute(result);
        }
    }

    /**
     * Unlike the other entry points, a failed guard returns false at once and the listener is
     * never called. A true return only means the task was started, not that the claim succeeded.
     */
    public boolean claim(int dayNumber, OnPostExecuteBoolListener onPostExecuteBoolListener) {
        if (uid == null) {
            mustBeLogged();
            return false;
        }

        if(!MarketEndPointDao.isNetworkAvailable(activity)) {
            return false;
        }

        new ClaimReward(dayNumber, onPostExecuteBoolListener).execute();
        return true;
    }

    public class ClaimReward extends AsyncTask<Void, Void, Boolean> {

        private OnPostExecuteBoolListener onPostExecuteListener;
        private int day;

        public ClaimReward(int day, OnPostExecuteBoolListener onPostExecuteListener) {
            this.onPostExecuteListener = onPostExecuteListener;
            this.day = day;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (myApiService == null) {
                myApiService = MarketEndPointDao.getApiServiceHandle(false, activity);
            }
            try {
                // Result is the server's res flag for the claim, or null on an IOException below.
                return myApiService.claimDailyReward(uid, day).execute().getRes();
            } catch (IOException e) {
                Log.i("smok", "Error: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPostExecuteListener.onPostExecute(result);
        }
    }
}
