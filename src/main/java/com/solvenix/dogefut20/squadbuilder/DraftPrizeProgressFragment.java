/*
 * Shows the results of up to four draft matches and, depending on draft state, offers the next
 * online match or the reward claim. Scores arrive from the host as two parallel lists indexed by
 * match number. A win in the fourth match starts a confetti burst once the layout has been
 * measured. The clicked flag keeps a second tap from starting another match after the host reports
 * that one has started.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;

import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class DraftPrizeProgressFragment extends FiveDragonsFragment {

    private DraftPrizeProgressFragmentInterface activityInterface;
    private KonfettiView viewKonfetti;

    public static DraftPrizeProgressFragment newInstance(DraftPrizeProgressFragmentInterface activityInterface) {
        DraftPrizeProgressFragment fragment = new DraftPrizeProgressFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    /**
     * Set from the host's start result, so a refused start (false) leaves the buttons usable.
     * Nothing in this class sets it back to false.
     */
    private boolean clicked = false;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.draft_prize_progress_layout, container, false);
    }

    @Override
    protected void initFragment() {
        viewKonfetti = mainView.findViewById(R.id.viewKonfetti);

        View rewardButton = mainView.findViewById(R.id.reward_button);

        List<Integer> myGoals = activityInterface.getDraftMyGoals();
        List<Integer> opponentGoals = activityInterface.getDraftOpponentGoals();
        // Only the size of myGoals is checked, so opponentGoals needs at least as many entries.
        // For example, two entries fill the first two score views and leave the other two as the
        // layout defines them.
        int myGoalsSize = myGoals.size();

        if (myGoalsSize > 0) {
            showScore(myGoals, opponentGoals, 0, (TextView) mainView.findViewById(R.id.draft_score1));
        }
        if (myGoalsSize > 1) {
            showScore(myGoals, opponentGoals, 1, (TextView) mainView.findViewById(R.id.draft_score2));
        }
        if (myGoalsSize > 2) {
            showScore(myGoals, opponentGoals, 2, (TextView) mainView.findViewById(R.id.draft_score3));
        }
        if (myGoalsSize > 3) {
            showScore(myGoals, opponentGoals, 3, (TextView) mainView.findViewById(R.id.draft_score4));
            if (myGoals.get(3) > opponentGoals.get(3)) {
                // Deferred until global layout because showKonfetti positions the emitter from the
                // view's width, which is zero before layout.
                initOnGlobalLayout(this::showKonfetti);
            }
        }

        View matchOnlineButton = mainView.findViewById(R.id.match_online);
        View matchBotButton = mainView.findViewById(R.id.match_bot);

        // The bot match button is hidden in both branches; state 2 is the one state that shows the
        // online match button.
        if (activityInterface.getDraftState() == 2) {
            matchOnlineButton.setVisibility(View.VISIBLE);
            matchBotButton.setVisibility(View.GONE);
        } else {
            matchOnlineButton.setVisibility(View.GONE);
            matchBotButton.setVisibility(View.GONE);
        }

        // State 3 shows the reward button. Claiming hides it straight away, so it cannot be tapped
        // twice on this screen.
        if (activityInterface.getDraftState() == 3) {
            rewardButton.setVisibility(View.VISIBLE);
            rewardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityInterface.claimReward();
                    rewardButton.setVisibility(View.GONE);
                }
            });
        } else {

            // The match listeners are attached in every state except 3, even when both buttons are
            // hidden.
            matchOnlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clicked) {
                        return;
                    }
                    clicked = activityInterface.startMatch();
                }
            });
            matchBotButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clicked) {
                        return;
                    }
                    clicked = activityInterface.startBotMatch();
                }
            });
        }

    }

    private void showScore(List<Integer> myGoals, List<Integer> opponentGoals, int index, TextView view) {
        int myScore = myGoals.get(index);
        int opponentScore = opponentGoals.get(index);

        view.setText(myScore + ":" + opponentScore);
        view.setVisibility(View.VISIBLE);

        // A draw is coloured as a loss: 2:2 gets the red background and 3:2 the green one.
        if (myScore > opponentScore) {
            view.setBackgroundColor(0xFF00FF00);
        } else {
            view.setBackgroundColor(0xFFFF0000);
        }
    }

    protected void showKonfetti() {
        // Streams 150 pieces per second for 3.5 seconds, each fading out within 2 seconds. The
        // emitter line spans from 50 px left of the view to 50 px past its right edge, 50 px above
        // the top, so pieces enter from off screen.
        viewKonfetti.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT)
                .addSizes(new Size(12, 4f))
                .setPosition(-50f, viewKonfetti.getWidth() + 50f, -50f, -50f)
                .stream(150, 3500L);
    }

    public interface DraftPrizeProgressFragmentInterface {


        void claimReward();

        int getDraftState();

        List<Integer> getDraftMyGoals();

        List<Integer> getDraftOpponentGoals();

        boolean startMatch();

        boolean startBotMatch();
    }
}
