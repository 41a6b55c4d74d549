/*
 * Draws the Champions progress screen: a half-donut chart of wins against losses, the reward for
 * the current win count and the next one, and a progress bar toward that next reward. The wins and
 * losses the screen uses come from the activity interface. Stored match records are only counted
 * and compared with them, and any mismatch is only logged. The buttons hand navigation back to the
 * interface. Drawing waits until layout, because the chart is resized using its measured height.
 */
package com.solvenix.dogefut20.champions;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.career.SeasonMatch;
import com.solvenix.dogefut20.career.SeasonsDao;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class FutChampionsFragment extends FiveDragonsFragment {

    /**
     * Colors are applied by entry index, so wins get the first color and losses the second; the
     * other two go unused with two entries.
     */
    public static final int[] PIE_COLORS = {
            ColorTemplate.rgb("#3949ab"),
            ColorTemplate.rgb("#e53935"),
            ColorTemplate.rgb("#e74c3c"),
            ColorTemplate.rgb("#3498db")};
    /**
     * With no matches played, both slices get this value, so the chart shows two equal halves,
     * each labelled "0" by the value formatter.
     */
    private static final int SPECIAL_EMPTY_VALUE = 100;
    /**
     * Match cap: the squad button refuses once wins plus losses reach it, and the next-reward
     * search stops at this win count.
     */
    public static final int HOW_MANY_MATCHES = 30;
    private PieChart mChart;
    private FutChampionsFragmentInterface activityInterface;

    /**
     * The interface is kept in a field, not in fragment arguments, so instances must be made
     * through this factory for it to be non-null.
     */
    public static FutChampionsFragment newInstance(FutChampionsFragmentInterface activityInterface) {
        FutChampionsFragment instance = new FutChampionsFragment();
        instance.activityInterface = activityInterface;
        return instance;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.champions_layout_new, container, false);
    }

    @Override
    protected void initFragment() {
        // Deferred to the global layout pass because moveOffScreen reads the chart's height, which
        // is 0 before layout.
        initOnGlobalLayout(() -> showDraw());
    }

    public void showDraw() {
        showPie();
    }

    public void showPie() {
        // These records only feed the consistency check below; the chart and buttons use the
        // interface counts.
        List<SeasonMatch> futChampionsMatches = new SeasonsDao(activity).getFutChampionsMatches();
        int winsCount = 0;
        int losesCount = 0;

        for (SeasonMatch seasonMatch : futChampionsMatches) {
            if (seasonMatch.isWin()) {
                winsCount++;
            } else {
                losesCount++;
            }
        }
        int wins = activityInterface.getFutChampionsWins();
        int loses = activityInterface.getFutChampionsLoses();

        if (wins != winsCount) {
            Log.i("smok", "Wins not matched: " + wins + " , " + winsCount);
        }

        if (loses != losesCount) {
            Log.i("smok", "Lossed not matched: " + loses + " , " + losesCount);
        }

        View squadButton = mainView.findViewById(R.id.goto_fut_squad);
        View finishButton = mainView.findViewById(R.id.finish_fut);
        View rewards = mainView.findViewById(R.id.rewards);
        View leaderboard = mainView.findViewById(R.id.leaderboard);

        rewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 activityInterface.gotoRewardList();
            }
        });
        leaderboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityInterface.showFutChampionLeaderboards();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing needs at least one played match; the reward dialog is chosen from the
                // win count alone.
                if (wins + loses > 0) {
                    new RankDialogCreator((MainActivity) activity, ((MainActivity) activity).getAppManager()).showRewardDialog(wins);
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.play_at_least_one_match, Toast.LENGTH_SHORT).show();
                }
            }
        });

        squadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, 18 wins and 12 losses make 30, so the toast is shown instead of
                // opening the squad builder.
                if (wins + loses < HOW_MANY_MATCHES) {
                    activityInterface.gotoFutChampionSquadBuilder();
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.you_have_played, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mChart = (PieChart) mainView.findViewById(R.id.pie);
        mChart.setBackgroundColor(Color.WHITE);
        // Negative bottom margin of 65% of the height, because the 180 degree max angle means only
        // the upper half of the circle is drawn.
        moveOffScreen();

        mChart.setUsePercentValues(false);
        mChart.getDescription().setEnabled(false);

        // radius of the center hole in percent of maximum radius
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);
        mChart.setDrawCenterText(true);

        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(true);

        // In this chart library, angle 0 points right and angles run clockwise. Starting at 180
        // and sweeping 180 degrees draws an arc over the top, from left to right.
        mChart.setMaxAngle(180f);
        mChart.setRotationAngle(180);
        mChart.setCenterTextOffset(0, -20);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.getLegend().setEnabled(false);


        // Data is set before animateY so the animation runs over the new entries.
        setData();


        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mChart.setEntryLabelColor(Color.WHITE);
        mChart.setEntryLabelTextSize(10);

    }

    private void setData() {


        ArrayList<PieEntry> entries = new ArrayList<>();
        int loses = activityInterface.getFutChampionsLoses();
        int wins = activityInterface.getFutChampionsWins();
        if (loses == 0 && wins == 0) {
            entries.add(new PieEntry(SPECIAL_EMPTY_VALUE, activity.getString(R.string.wins).toUpperCase()));
            entries.add(new PieEntry(SPECIAL_EMPTY_VALUE, activity.getString(R.string.loses).toUpperCase()));
        } else {
            entries.add(new PieEntry(wins, activity.getString(R.string.wins).toUpperCase()));
            entries.add(new PieEntry(loses, activity.getString(R.string.loses).toUpperCase()));
        }


        PieDataSet dataSet = new PieDataSet(entries, activity.getString(R.string.bilans).toUpperCase());
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        dataSet.setColors(PIE_COLORS);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                String s = "";
                if (value == SPECIAL_EMPTY_VALUE) {
                    if (loses == 0 && wins == 0) {
                        s = "0";
                    }
                } else {
                    int intValue = (int) value;
                    if (intValue != 0) {
                        s = String.valueOf(intValue);
                    }
                }
                return s;
            }
        });
        data.setValueTextSize(9f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        mChart.invalidate();


        ActivityUtils activityUtils = new ActivityUtils(activity);

        // The reward for the current win count; the loop below looks for the first higher win
        // count that gives a reward with a different name.
        PrizeGenerator.Reward reward = PrizeGenerator.getRewardForFutChampionsMatches(wins);
        PrizeGenerator.Reward nextReward = null;

        // count of wins still needed to reach the next reward
        int count = 1;
        // Trace with wins = 5 and the reward name first changing at 8: i = 6 and 7 match, so count
        // becomes 3. At i = 8 nextReward is set, and count is 3 = 8 - 5. If no name changes up to
        // 30, nextReward stays null.
        for (int i = wins + 1; i <= HOW_MANY_MATCHES; i++) {
            PrizeGenerator.Reward rewardForDivisionWins = PrizeGenerator.getRewardForFutChampionsMatches(i);
            if (!rewardForDivisionWins.name.equals(reward.name)) {
                nextReward = rewardForDivisionWins;
                break;
            } else {
                count++;
            }
        }

        ImageView reward1 = (ImageView) mainView.findViewById(R.id.reward1);
        reward1.setImageDrawable(activityUtils.getPngPrize(reward.fileName));
        ImageView reward2 = (ImageView) mainView.findViewById(R.id.reward2);
        TextView nextRank = (TextView) mainView.findViewById(R.id.next_rank_in2);
        // With no further reward, both "next rank" texts are hidden and the current reward image
        // is shown in both slots.
        if (nextReward != null) {
            nextRank.setText(activity.getResources().getQuantityString(R.plurals.many_wins, count, count));
            reward2.setImageDrawable(activityUtils.getPngPrize(nextReward.fileName));
        } else {
            nextRank.setVisibility(View.GONE);
            ((TextView) mainView.findViewById(R.id.next_rank_in)).setVisibility(View.GONE);

            reward2.setImageDrawable(activityUtils.getPngPrize(reward.fileName));
        }

        // Stays 100 (full bar) when there is no next reward or the reward thresholds coincide.
        int progressValue = 100;
        if (nextReward != null) {
            // Example: reward.fromWins 3, nextReward.fromWins 8, count 3 give progressMax 5 and
            // progress 2, so the bar shows 2 * 100 / 5 = 40 (integer division).
            int progressMax = nextReward.fromWins - reward.fromWins;
            int progress = progressMax - count;

            if (progressMax != 0) {
                progressValue = (progress * 100) / progressMax;
            }

            Log.i("smok", "progressMax:" + progressMax);
            Log.i("smok", "progress:" + progress);
            Log.i("smok", "progressValue:" + progressValue);

        }
        ProgressBar progressBar = (ProgressBar) mainView.findViewById(R.id.progress_bar);
        progressBar.setProgress(progressValue);


    }

    /**
     * Casts the layout params to RelativeLayout's, so the chart must sit in a RelativeLayout or a
     * ClassCastException follows; a 400 px tall chart gets a -260 px bottom margin.
     */
    private void moveOffScreen() {
        double height = mChart.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mChart.getLayoutParams();
        params.setMargins(0, 0, 0, -(int) (height * 0.65));
        mChart.setLayoutParams(params);
    }

    /**
     * Contract the host supplies. The two counts are read again at several points in showPie and
     * setData, and the three navigation calls are triggered by the screen's buttons.
     */
    public interface FutChampionsFragmentInterface {

        int getFutChampionsWins();

        int getFutChampionsLoses();

        void gotoFutChampionSquadBuilder();

        void gotoRewardList();

        void showFutChampionLeaderboards();
    }

}
