package com.solvenix.dogefut20.penalties;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A penalty shoot-out: the player taps the goal to shoot, or to dive when keeping goal. A kick is
 * played once both the shot and the dive are known; subclasses supply the other side through
 * afterMyShot/afterMySave and opponentSave/opponentShot. Points are kept in GoalDetector's unified
 * goal frame, so both devices of an online shoot-out judge a kick alike.
 */
public abstract class PenaltyFragmentBase extends FiveDragonsFragment {

    private static final int KICK_DURATION = 600;
    private static final int NEXT_KICK_DELAY = 1500;

    protected MainActivity mainActivity;
    protected Random random;
    protected View goal;
    protected View ball;
    protected PenaltyGame penaltyGame;

    private View goalkeeper;
    private TextView infoTextView;
    private TextView scoreTextView;
    private GoalDetector goalDetector;
    private final Handler handler = new Handler();

    private int goalWidth;
    private int goalHeight;
    private int ballWidth;
    private int ballHeight;
    private int keeperWidth;
    private int keeperHeight;

    /**
     * True when the player shoots in the current kick, false when keeping goal.
     */
    private boolean myShot;
    private boolean waitingForInput;
    /**
     * The current kick in the unified frame, null until chosen.
     */
    private Integer shotX;
    private Integer shotY;
    private Integer saveX;
    private Integer saveY;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.penalty_layout, container, false);
    }

    @Override
    protected void initFragment() {
        mainActivity = (MainActivity) activity;
        random = mainActivity.rand;
        goal = mainView.findViewById(R.id.goal);
        ball = mainView.findViewById(R.id.ball);
        goalkeeper = mainView.findViewById(R.id.goalkeeper);
        infoTextView = mainView.findViewById(R.id.info_text);
        scoreTextView = mainView.findViewById(R.id.score_text);
        goalDetector = new GoalDetector(getResources());
        penaltyGame = new PenaltyGame();

        goal.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                onGoalTouched((int) event.getX(), (int) event.getY());
            }
            return true;
        });
        initOnGlobalLayout(this::sizeViews);
    }

    /**
     * The goal gets the unified frame's proportions, and the ball and keeper the size their
     * bitmaps have in that frame, so what is seen is what GoalDetector tests.
     */
    private void sizeViews() {
        goalWidth = goal.getWidth();
        goalHeight = goalWidth * GoalDetector.UNIFIED_HEIGHT / GoalDetector.UNIFIED_WIDTH;
        goal.getLayoutParams().height = goalHeight;
        goal.requestLayout();

        BitmapFactory.Options options = readBounds(R.drawable.ball);
        ballWidth = GoalDetector.toGoalX(options.outWidth, goalWidth);
        ballHeight = GoalDetector.toGoalY(options.outHeight, goalHeight);
        ball.getLayoutParams().width = ballWidth;
        ball.getLayoutParams().height = ballHeight;
        ball.requestLayout();

        options = readBounds(R.drawable.goalkeeper);
        keeperWidth = GoalDetector.toGoalX(options.outWidth, goalWidth);
        keeperHeight = GoalDetector.toGoalY(options.outHeight, goalHeight);
        goalkeeper.getLayoutParams().width = keeperWidth;
        goalkeeper.getLayoutParams().height = keeperHeight;
        goalkeeper.requestLayout();
        resetPositions();
    }

    private BitmapFactory.Options readBounds(int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeResource(getResources(), drawableId, options);
        return options;
    }

    /**
     * The keeper stands on the goal line in the middle, the ball lies on the spot below it.
     */
    private void resetPositions() {
        ball.animate().cancel();
        goalkeeper.animate().cancel();
        ball.setX(goal.getX() + (goalWidth - ballWidth) / 2f);
        ball.setY(goal.getY() + goalHeight + ballHeight);
        goalkeeper.setRotation(0);
        goalkeeper.setX(goal.getX() + (goalWidth - keeperWidth) / 2f);
        goalkeeper.setY(goal.getY() + goalHeight - keeperHeight);
    }

    /**
     * A new shoot-out; the player's first kick is then set up with setupMyKick or setupMySave.
     */
    protected void startOver() {
        handler.removeCallbacksAndMessages(null);
        penaltyGame = new PenaltyGame();
        shotX = shotY = saveX = saveY = null;
        waitingForInput = false;
        scoreTextView.setText(penaltyGame.getScore());
        infoTextView.setText("");
        resetPositions();
    }

    protected void setupMyKick() {
        myShot = true;
        resetPositions();
        infoTextView.setText(R.string.penalty_shoot);
        waitingForInput = true;
    }

    protected void setupMySave() {
        myShot = false;
        resetPositions();
        infoTextView.setText(R.string.penalty_dive);
        waitingForInput = true;
    }

    private void onGoalTouched(int x, int y) {
        if (!waitingForInput) {
            return;
        }
        waitingForInput = false;
        int unifiedX = GoalDetector.toUnifiedX(x, goal.getWidth());
        int unifiedY = GoalDetector.toUnifiedY(y, goal.getHeight());
        infoTextView.setText(R.string.waiting);
        if (myShot) {
            shotX = unifiedX;
            shotY = unifiedY;
            afterMyShot(unifiedX, unifiedY);
        } else {
            saveX = unifiedX;
            saveY = unifiedY;
            afterMySave(unifiedX, unifiedY);
        }
        playKick();
    }

    /**
     * unified tells whether the point is already in the unified frame (as sent by another device)
     * or in this goal's pixels.
     */
    protected void opponentSave(int x, int y, boolean unified) {
        saveX = unified ? x : GoalDetector.toUnifiedX(x, goal.getWidth());
        saveY = unified ? y : GoalDetector.toUnifiedY(y, goal.getHeight());
        playKick();
    }

    protected void opponentShot(int x, int y, boolean unified) {
        shotX = unified ? x : GoalDetector.toUnifiedX(x, goal.getWidth());
        shotY = unified ? y : GoalDetector.toUnifiedY(y, goal.getHeight());
        playKick();
    }

    /**
     * Waits until both the shot and the dive are known. A ball on the post or the bar misses, a
     * ball on the keeper is saved, anything else is a goal.
     */
    private void playKick() {
        if (shotX == null || shotY == null || saveX == null || saveY == null) {
            return;
        }
        int ballX = shotX;
        int ballY = shotY;
        int keeperX = saveX;
        int keeperY = saveY;
        shotX = shotY = saveX = saveY = null;

        final int resultText;
        if (goalDetector.isPole(ballX, ballY) || goalDetector.isPostBar(ballX, ballY)) {
            resultText = R.string.penalty_post;
        } else if (goalDetector.isSave(keeperX, keeperY, ballX, ballY)) {
            resultText = R.string.penalty_saved;
        } else {
            resultText = R.string.penalty_goal;
        }
        penaltyGame.addKick(myShot, resultText == R.string.penalty_goal);

        ball.animate()
                .x(goal.getX() + GoalDetector.toGoalX(ballX, goalWidth) - ballWidth / 2f)
                .y(goal.getY() + GoalDetector.toGoalY(ballY, goalHeight) - ballHeight / 2f)
                .setDuration(KICK_DURATION);
        // The keeper turns about the point a third down its height, as in GoalDetector.isSave.
        goalkeeper.setPivotX(keeperWidth / 2f);
        goalkeeper.setPivotY(keeperHeight / 3f);
        goalkeeper.animate()
                .x(goal.getX() + GoalDetector.toGoalX(keeperX, goalWidth) - keeperWidth / 2f)
                .y(goal.getY() + GoalDetector.toGoalY(keeperY, goalHeight) - keeperHeight / 3f)
                .rotation(GoalDetector.getAngle(keeperX, keeperY))
                .setDuration(KICK_DURATION);

        handler.postDelayed(() -> {
            infoTextView.setText(resultText);
            scoreTextView.setText(penaltyGame.getScore());
        }, KICK_DURATION);
        handler.postDelayed(this::nextKick, KICK_DURATION + NEXT_KICK_DELAY);
    }

    private void nextKick() {
        if (!isAdded()) {
            return;
        }
        if (penaltyGame.isFinished()) {
            onMatchFinished(penaltyGame.isUserWinner());
        } else if (penaltyGame.isUserTurn()) {
            setupMyKick();
        } else {
            setupMySave();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected abstract void onMatchFinished(boolean userIsWinner);

    /**
     * The player's shot, in the unified frame.
     */
    abstract void afterMyShot(int x, int y);

    /**
     * The player's dive, in the unified frame.
     */
    protected abstract void afterMySave(int ballX, int ballY);

    /**
     * Five kicks each, ended early once one side cannot be caught; level after five, kicks go on
     * in pairs until one side scores and the other does not.
     */
    public static class PenaltyGame {
        private static final int KICKS = 5;
        private final List<Boolean> userKicks = new ArrayList<>();
        private final List<Boolean> opponentKicks = new ArrayList<>();
        private Boolean userStarted;

        void addKick(boolean userKick, boolean scored) {
            if (userStarted == null) {
                userStarted = userKick;
            }
            (userKick ? userKicks : opponentKicks).add(scored);
        }

        boolean isUserTurn() {
            if (userKicks.size() != opponentKicks.size()) {
                return userKicks.size() < opponentKicks.size();
            }
            return userStarted == null || userStarted;
        }

        public boolean isFinished() {
            int kicks = Math.max(KICKS, Math.max(userKicks.size(), opponentKicks.size()));
            int userGoals = getGoals(true, false) + getGoals(true, true);
            int opponentGoals = getGoals(false, false) + getGoals(false, true);
            return userGoals + kicks - userKicks.size() < opponentGoals
                    || opponentGoals + kicks - opponentKicks.size() < userGoals;
        }

        public boolean isUserWinner() {
            return getGoals(true, false) + getGoals(true, true) > getGoals(false, false) + getGoals(false, true);
        }

        /**
         * Goals of the first five kicks, or of the kicks after them (sudden death).
         */
        public int getGoals(boolean user, boolean suddenDeath) {
            List<Boolean> kicks = user ? userKicks : opponentKicks;
            int goals = 0;
            for (int i = suddenDeath ? KICKS : 0; i < (suddenDeath ? kicks.size() : Math.min(KICKS, kicks.size())); i++) {
                if (kicks.get(i)) {
                    goals++;
                }
            }
            return goals;
        }

        /**
         * For example "4:3", the player's goals first.
         */
        public String getScore() {
            return (getGoals(true, false) + getGoals(true, true)) + ":" + (getGoals(false, false) + getGoals(false, true));
        }
    }
}
