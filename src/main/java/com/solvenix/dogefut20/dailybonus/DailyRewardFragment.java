/*
 * Shows a five-day reward strip: it asks the server for the current day, then draws each cell as
 * used, current or locked. Tapping the current, unclaimed cell runs a two-step exchange. The day
 * is first checked with the server; only on a true answer is the cell marked used, the reward
 * granted locally and the claim sent. The claimed flag is shared by the grid drawing, the tap
 * handler and the claim callback, so a later tap shows an "already granted" message. Most
 * callbacks skip view updates once the activity is finishing or the fragment is detached or being
 * removed.
 */
package com.solvenix.dogefut20.dailybonus;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.OnOneOffClickListener;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.utils.ActivityUtils;

public class DailyRewardFragment extends FiveDragonsFragment {
    /**
     * Index i holds the cell for day i + 1. Days run 1 to 5, and claim finds day d at dayViews[d -
     * 1].
     */
    private int[] dayViews = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5};

    /**
     * Assigned only by newInstance, as a plain field rather than through fragment arguments.
     */
    protected DailyRewardFragmentInterface activityInterface;
    private View connectingServerView;
    private View daysView;
    /**
     * True once the current day's reward is used, either as reported by the server when the grid
     * is drawn or after a successful check in claim.
     */
    private boolean claimed = false;

    private DailyRewardDao dailyRewardDao;

    public static DailyRewardFragment newInstance(DailyRewardFragmentInterface activityInterface) {
        DailyRewardFragment fragment = new DailyRewardFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    public interface DailyRewardFragmentInterface {

        DailyRewardDao getDailyRewardDao();

        Case getPackRewardAt(int day);

        void insertRewardAndShow(int day);

    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup group) {
        return (ViewGroup) inflater.inflate(R.layout.daily_reward_progress, group, false);
    }

    @Override
    protected void initFragment() {
        connectingServerView = mainView.findViewById(R.id.connecting_server_layout);
        daysView = mainView.findViewById(R.id.days_view);

        // The grid is only shown once check gets an answer from the server; until showGrid runs,
        // the cells are not filled in.
        dailyRewardDao = activityInterface.getDailyRewardDao();
        check();

    }


    public void check() {
        Log.i("smok", "check for daily reward");
        // Decodes the signed day. Null shows a timeout toast and the grid is never drawn. A
        // negative value such as -3 calls showGrid(true, 3). A positive value such as 3 calls
        // showGrid(false, 3).
        dailyRewardDao.getRewardDay(new DailyRewardDao.OnPostExecuteListener() {
            @Override
            public void onPostExecute(Integer integer) {
                if (integer == null) {
                    Log.i("smok", "check reward: result -1");
                    Toast.makeText(activity.getApplicationContext(), R.string.server_timeout, Toast.LENGTH_SHORT).show();
                } else if (integer < 0) {
                    Log.i("smok", "check reward: minus day - already used: " + integer);
                    if(!activity.isFinishing()) {
                        showGrid(true, -integer);
                    }
                } else {
                    Log.i("smok", "check reward: result " + integer);
                    if(!activity.isFinishing()) {
                        showGrid(false, integer);
                    }
                }
            }
        });
    }

    /**
     * Compares each cell's day with the current day: earlier days get the used style, the current
     * day gets the accent bar plus a used or claimable style, and later days get a lock. For
     * example, unclaimed day 3 gives days 1 and 2 ticked, day 3 claimable, and days 4 and 5
     * locked.
     */
    private void showGrid(boolean claimed, int day) {
        if(!isFragmentAddedNotRemoving()) {
            return;
        }

        // Kept in the field because the tap handler and the claim callback read and change it
        // later.
        this.claimed = claimed;
        this.connectingServerView.setVisibility(View.GONE);
        this.daysView.setVisibility(View.VISIBLE);

        ActivityUtils activityUtils = new ActivityUtils(activity);
        // The fixed count of 5 indexes dayViews and, through getPackRewardAt, the presenter's
        // five-entry reward array.
        for (int i = 0; i < 5; i++) {
            final int index = i + 1;
            ViewGroup dayView = mainView.findViewById(dayViews[i]);
            ImageView cover = dayView.findViewById(R.id.cover);
            TextView dayText = dayView.findViewById(R.id.day);
            TextView pack = dayView.findViewById(R.id.pack);
            View accentBar = dayView.findViewById(R.id.accent_bar);
            View horizontatlBar = dayView.findViewById(R.id.horizontal_bar);
            ImageView finished = dayView.findViewById(R.id.finished);

            dayText.setText(activity.getString(R.string.reward_day, index));
            //choose reward pack
            Case rewardCase = activityInterface.getPackRewardAt(index);
            cover.setImageDrawable(activityUtils.getPackFromAsset(rewardCase.fileName));
            pack.setText(rewardCase.name);

            if (day == index) {
                accentBar.setVisibility(View.VISIBLE);
                if (this.claimed) {
                    setBackgroundUsed(dayView);
                } else {
                    dayView.setSelected(true);
                    horizontatlBar.setEnabled(false);

                    finished.setImageResource(R.drawable.claim_reward);
                }
                // The listener hands itself to claim so that the failure paths can call reset on
                // it.
                dayView.setOnClickListener(new OnOneOffClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        // Reads the field, not showGrid's parameter, so a claim that succeeds
                        // after drawing is seen on later taps.
                        if (DailyRewardFragment.this.claimed) {
                            Toast.makeText(activity.getApplicationContext(), R.string.reward_already_granted, Toast.LENGTH_SHORT).show();
                        } else {
                            claim(day, this);
                        }
                    }
                });
            } else {
                accentBar.setVisibility(View.INVISIBLE);
                if (index < day) {
                    setBackgroundUsed(dayView);
                } else {
                    finished.setImageResource(R.drawable.lock);
                    horizontatlBar.setEnabled(true);
                }
                // Every non-current cell, whether used or locked, shows the same "next reward
                // tomorrow" message.
                dayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(activity.getApplicationContext(), R.string.next_reward_tomorrow, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    private boolean isFragmentAddedNotRemoving() {
        return isAdded() && !isRemoving();
    }

    /**
     * Disables the cell and its texts and swaps the status icon for a tick. The null checks let it
     * skip any child the cell does not contain.
     */
    private void setBackgroundUsed(View dayView) {
        dayView.setEnabled(false);

        TextView dayText = dayView.findViewById(R.id.day);
        if (dayText != null) dayText.setEnabled(false);

        TextView pack = dayView.findViewById(R.id.pack);
        if (pack != null) pack.setEnabled(false);

        ImageView finished = dayView.findViewById(R.id.finished);
        if (finished != null) finished.setImageResource(R.drawable.tick);

        View horizontatlBar = dayView.findViewById(R.id.horizontal_bar);
        if (horizontatlBar != null) horizontatlBar.setEnabled(false);
    }

    /**
     * Asks the server whether the day may still be claimed before granting anything. The reward is
     * inserted and the claim sent only if the answer is true.
     */
    public void claim(int day, OnOneOffClickListener clickListener) {
        Log.i("smok", "check for daily reward");
        dailyRewardDao.checkRewardDay(day, new DailyRewardDao.OnPostExecuteBoolListener() {
            @Override
            public void onPostExecute(Boolean result) {
                // The click listener is reset on this path so the cell can be tapped again.
                if (result == null) {
                    Toast.makeText(activity.getApplicationContext(), "Problem with server", Toast.LENGTH_SHORT).show();
                    Log.i("smok", "check reward: result null");
                    clickListener.reset();
                } else {
                    Log.i("smok", "check reward: result " + result);
                    // The attached check guards only the non-null branch, which touches the
                    // fragment's views.
                    if(!isFragmentAddedNotRemoving()) return;

                    if (result) {
                        // Set before the local grant so taps made while the claim request runs get
                        // the "already granted" message.
                        claimed = true;
                        //granted block the item
                        View dayView = mainView.findViewById(dayViews[day - 1]);
                        setBackgroundUsed(dayView);
                        //add reward and show dialog
                        addRewardAndShow(day);
                        // By this point the reward has already been inserted locally; the server's
                        // claim outcome is only logged.
                        dailyRewardDao.claim(day, new DailyRewardDao.OnPostExecuteBoolListener() {
                            @Override
                            public void onPostExecute(Boolean result) {
                                Log.i("smok", "claim result" + result);
                            }
                        });
                    } else {
                        Toast.makeText(activity.getApplicationContext(), R.string.reward_already_granted, Toast.LENGTH_SHORT).show();
                        clickListener.reset();
                    }
                }
            }
        });


    }

    private void addRewardAndShow(int day) {
        activityInterface.insertRewardAndShow(day);
    }
}
