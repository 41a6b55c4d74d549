/*
 * Plays back a precomputed match as a timed on-screen sequence. initFragment asks the host,
 * through SimulationMatchFragmentInterface, to prepare; the host then calls onMatchStarts, which
 * takes the MatchSimulation, hides the waiting view and passes showDraw to initOnGlobalLayout.
 * showDraw shows the opponent's formation, swaps in a side-by-side stats panel after 4 s and
 * starts the match clock after 7 s. A self-reposting Runnable on handler1 advances the shared
 * minute counter, shows each minute's events as fading rows and keeps a running score, then
 * finishMatch reports the outcome to the host. onStop drops pending callbacks on all three
 * handlers.
 */
package com.solvenix.dogefut20.simulation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.framework.OnAnimationEndListener;
import com.solvenix.dogefut20.gamemodel.FormationInfo;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.match.MatchSimulation;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.simulation.engine.MatchEvent;
import com.solvenix.dogefut20.simulation.engine.MatchSimulationResult;
import com.solvenix.dogefut20.simulation.engine.OneMatchMinute;
import com.solvenix.dogefut20.squadbuilder.DrawView;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderHelper;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.GlideHelper;

import java.util.Iterator;

public class SimulationMatchFragment extends FiveDragonsFragment {

    /**
     * Both values are milliseconds. MATCH_EVENT_DURATION is the fade-in length of one event row
     * and also the extra wait added per event in that minute. For example, a minute with 2 events
     * waits 100 + 300 * 2 = 700 ms before the next tick.
     */
    private static final int MINUTE_DURATION = 100;
    private static final int MATCH_EVENT_DURATION = 300;
    private AppManager appManager;
    private TextView smallInfo;
    /**
     * handler1 drives the minute loop and its resume after the extra-time banner. handler2 and
     * handler3 carry the 4 s and 7 s steps of showDraw. onStop clears all three, so no step runs
     * after the fragment stops.
     */
    private Handler handler1;
    private Handler handler2;
    private Handler handler3;
    private SimulationMatchFragmentInterface activityInterface;
    private View waitingView;
    private ViewGroup goalsView;
    private ViewGroup mainFormationView;
    private TextView loseTextView;
    private ImageView myImageView;
    private ImageView opponentImageView;
    private TextView opponentNameView;
    private View teamNameViewLayout;
    private TextView minuteView;
    private View matchScoreView;
    private DrawView drawView;
    private TextView scoreTextView;

    /**
     * Holds whichever child currently sits in mainFormationView: the formation layout from
     * showSquad or the stats panel. clearFormationView removes exactly this view, so it must be
     * updated each time a new child is added.
     */
    private ViewGroup chancesView;

    /**
     * minute is the clock shown and stamped on event rows. myScore and opponentScore are running
     * tallies from GOAL events, used only for the live score text; simulateMatch resets all three.
     */
    private int minute = 0;
    private int myScore = 0;
    private int opponentScore = 0;

    private MatchSimulation matchSimulation;

    /**
     * The host interface is kept in a plain field and must be set here, because initFragment calls
     * it straight away.
     */
    public static SimulationMatchFragment newInstance(SimulationMatchFragmentInterface activityInterface) {
        SimulationMatchFragment fragment = new SimulationMatchFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // The container's context must belong to an OpenPackApplication; the AppManager taken here
        // is later passed to SquadBuilderHelper in showSquad.
        OpenPackApplication app  = (OpenPackApplication) container.getContext().getApplicationContext();
        this.appManager = app.getAppManager();
        return (ViewGroup) inflater.inflate(R.layout.match_simulation_layout, container, false);
    }

    @Override
    public void initFragment() {
        smallInfo = mainView.findViewById(R.id.small_info);
        waitingView = mainView.findViewById(R.id.waiting_layout);

        goalsView = mainView.findViewById(R.id.goals_view);
        loseTextView = mainView.findViewById(R.id.lose_textview);
        myImageView = mainView.findViewById(R.id.my_avatar);
        opponentImageView = mainView.findViewById(R.id.second_avatar);
        matchScoreView = mainView.findViewById(R.id.match_score_view);
        opponentNameView = mainView.findViewById(R.id.team_name_view);
        teamNameViewLayout = mainView.findViewById(R.id.team_name_view_layout);
        minuteView = mainView.findViewById(R.id.minute_view);
        mainFormationView = mainView.findViewById(R.id.main);
        drawView = mainView.findViewById(R.id.links_view);
        scoreTextView = mainView.findViewById(R.id.score_view);

        // Starting is left to the host. It receives this fragment and the onMatchStarts callback,
        // and calls the callback once the match data is ready.
        activityInterface.prepareToStart(this, this::onMatchStarts);

    }

    public void onMatchStarts() {
        Log.i("smok", "onMatchStarts");
        // The callback may arrive after some delay, so the views are touched only when
        // isInActiveState reports true; otherwise the call does nothing.
        if(isInActiveState()) {
            Log.i("smok", "onMatchStarts ok");
            this.matchSimulation = activityInterface.getMatchSimulation();
            waitingView.setVisibility(View.GONE);
            this.initOnGlobalLayout(() -> this.showDraw());
        }
    }

    /**
     * Sets up a timed sequence: opponent formation now, stats panel at 4 s, match clock at 7 s.
     * Both delays count from this call, so the stats panel stays up about 3 s.
     */
    public void showDraw() {
        glideAvatar(matchSimulation.myTeam, myImageView);
        glideAvatar(matchSimulation.opponentTeam, opponentImageView);
        loseTextView.setVisibility(View.GONE);

        opponentNameView.setText(this.activity.getString(R.string.opponent_team, matchSimulation.opponentTeam.teamName));

        showSquad(matchSimulation.opponentTeam);

        handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearFormationView();
                teamNameViewLayout.setVisibility(View.GONE);

                // clearFormationView has just removed the formation. The stats panel becomes the
                // new chancesView, so the 7 s step's clearFormationView removes it in turn.
                chancesView = (ViewGroup) inflater.inflate(R.layout.match_simulation_chances_layout, null);
                mainFormationView.addView(chancesView);

                ViewGroup part1View = chancesView.findViewById(R.id.summary_part_1);
                showDraftStats(matchSimulation.myTeam, part1View);
                ViewGroup part2View = chancesView.findViewById(R.id.summary_part_2);
                showDraftStats(matchSimulation.opponentTeam, part2View);
                ((TextView)part1View.findViewById(R.id.name)).setText(matchSimulation.myTeam.teamName);
                ((TextView)part2View.findViewById(R.id.name)).setText(matchSimulation.opponentTeam.teamName);
                glideAvatar(matchSimulation.myTeam, part1View.findViewById(R.id.avatar));
                glideAvatar(matchSimulation.opponentTeam, part2View.findViewById(R.id.avatar));
            }

        }, 4000);

        // The score is fetched only here, at the moment playback begins, not when the match
        // starts.
        handler3 = new Handler();
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                    clearFormationView();
                    matchScoreView.setVisibility(View.VISIBLE);
                    MatchSimulationResult score = activityInterface.getScore();
                    simulateMatch(score);
                }
        }, 7000);



    }

    /**
     * avatarUrl wins over localImgUrl. localImgUrl is read as an integer badge or flag id, so a
     * non-numeric value throws NumberFormatException. When both are null, the image is left
     * unchanged.
     */
    private void glideAvatar(TeamSquad team, ImageView imageView) {
        ActivityUtils activityUtils = new ActivityUtils(this.activity);
        if(team.avatarUrl != null) {
            GlideHelper.glideAvatar(activity, team.avatarUrl, imageView);
        } else if (team.localImgUrl != null) {
            Drawable drawable = activityUtils.getPngBadgeOrFlag(Integer.valueOf(team.localImgUrl));
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Fills whatever fields the given layout has; the text and progress views are null-checked so
     * a layout may leave them out, but the five star views are not. Score is chemistry + rating,
     * and the circle shows half of that: rating 85 with chemistry 95 gives score 180 and progress
     * 90.
     */
    private void showDraftStats(TeamSquad team, ViewGroup partOfSummary) {
        int rating = team.squadBuilder.getTeamRating();
        int chemistry = team.squadBuilder.getTeamChemistry();

        TextView chemistryView = partOfSummary.findViewById(R.id.chemistry);
        if(chemistryView != null) {
            chemistryView.setText(String.valueOf(chemistry));
        }

        TextView ratingView = partOfSummary.findViewById(R.id.rating);
        if(ratingView != null) {
            ratingView.setText(String.valueOf(rating));
        }

        TextView scoreView = partOfSummary.findViewById(R.id.score);
        if(scoreView != null) {
            scoreView.setText(String.valueOf(chemistry + rating));
        }

        ProgressBar chemistryProgressBar = partOfSummary.findViewById(R.id.chemistryProgressBar);
        ProgressBar scoreProgressBar = partOfSummary.findViewById(R.id.scoreCircle);

        if(chemistryProgressBar != null) {
            chemistryProgressBar.setProgress(chemistry);
        }
        if(scoreProgressBar != null) {
            scoreProgressBar.setProgress((chemistry + rating) / 2);
        }


        SquadBuilderHelper.updateStarImageView(partOfSummary.findViewById(R.id.ratingStars1), 1, rating);
        SquadBuilderHelper.updateStarImageView(partOfSummary.findViewById(R.id.ratingStars2), 2, rating);
        SquadBuilderHelper.updateStarImageView(partOfSummary.findViewById(R.id.ratingStars3), 3, rating);
        SquadBuilderHelper.updateStarImageView(partOfSummary.findViewById(R.id.ratingStars4), 4, rating);
        SquadBuilderHelper.updateStarImageView(partOfSummary.findViewById(R.id.ratingStars5), 5, rating);


    }


    /**
     * Counters are reset so a replay starts from 0'. The same iterator is shared by every tick,
     * and the first tick runs MINUTE_DURATION ms later.
     */
    private void simulateMatch(MatchSimulationResult score) {
        matchScoreView.setVisibility(View.VISIBLE);
        teamNameViewLayout.setVisibility(View.GONE);

        this.minute = 0;
        this.myScore = 0;
        this.opponentScore = 0;

        Iterator<OneMatchMinute> it = score.list.iterator();

        handler1 = new Handler();
        handler1.postDelayed(getOneMinuteRunnable(it, score), MINUTE_DURATION);
    }

    /**
     * One Runnable instance is reposted for the whole match, so its oneMatchMinute field acts as a
     * cursor: the initializer pre-fetches the first entry and each matching tick advances it. The
     * list must be in ascending minute order, because a tick only compares the cursor's minute
     * with the current one.
     */
    private Runnable getOneMinuteRunnable(final Iterator<OneMatchMinute> it, final MatchSimulationResult score) {
        return new Runnable() {

            OneMatchMinute oneMatchMinute;
            {
                if(it.hasNext()) {
                    oneMatchMinute = it.next();
                } else {
                    oneMatchMinute = null;
                }
            }

            @Override
            public void run() {
                // minute is incremented before display and matching, so the first tick shows 1'
                // and matches entries for minute 1.
                final boolean extraTime = score.hasExtraTime();
                minute ++;
                minuteView.setText(minute +"'");
                int eventCount = 0;

                // All events of a matched minute are shown at once. Their count lengthens that
                // tick's delay so each row can finish fading in.
                if(oneMatchMinute != null && oneMatchMinute.minute == minute) {
                    eventCount = oneMatchMinute.matchEvents.size();
                    for(MatchEvent event: oneMatchMinute.matchEvents) {
                        showEvent(event);
                    }
                    if(it.hasNext()) {
                        oneMatchMinute = it.next();
                    } else {
                        oneMatchMinute = null;
                    }
                }

                // Minutes with events last longer so each event row can fade in
                if (minute < 90) {
                    handler1.postDelayed(this, MINUTE_DURATION + MATCH_EVENT_DURATION * eventCount);
                } else {
                    // With extra time, tick 90 is not reposted directly: extraTimeAnimation
                    // reposts it after the banner grows. Ticks 91 to 119 carry on as normal, and
                    // tick 120 finishes. Without extra time, tick 90 finishes.
                    if(extraTime) {
                        if(minute == 90) {
                            extraTimeAnimation(handler1, this);
                        } else if (minute < 120) {
                            handler1.postDelayed(this, MINUTE_DURATION + MATCH_EVENT_DURATION * eventCount);
                        } else {
                            finishMatch(score);
                        }

                    } else {
                        finishMatch(score);
                    }
                }
            }
        };
    }

    /**
     * Text size scales with the formation area: a 1200 px tall mainFormationView gives 100 px
     * text. The view starts at alpha 0 and is animated in below.
     */
    private void extraTimeAnimation(final Handler handler, final Runnable runnable) {
        TextView extraTimeView = new TextView(this.activity);
        extraTimeView.setGravity(Gravity.CENTER);
        extraTimeView.setText(R.string.extra_time);
        extraTimeView.setAllCaps(true);
        extraTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainFormationView.getHeight()/12);
        extraTimeView.setAlpha(0);
        extraTimeView.setTextColor(Color.WHITE);

        mainFormationView.addView(extraTimeView);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(extraTimeView, "scaleX", 0.45f, 1),
                ObjectAnimator.ofFloat(extraTimeView, "scaleY", 0.45f, 1),
                ObjectAnimator.ofFloat(extraTimeView, "alpha", 0f, 1));

        // The grow phase lasts 1000 ms; the whole sequence, with its fade-out, runs 1700 ms.
        set.setDuration(1000);

        AnimatorSet set2 = new AnimatorSet();
        set2.playSequentially(
                set ,
                ObjectAnimator.ofFloat(extraTimeView, "alpha", 1f, 0f).setDuration(700));

        // Listens on the grow phase, not the whole sequence, so the clock resumes while the 700 ms
        // fade-out still runs. The isAdded and started checks stop the loop if the fragment was
        // detached or stopped meanwhile.
        set.addListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(isAdded() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    handler.postDelayed(runnable, MINUTE_DURATION);
                }
            }
        });

        // Only set2 is started; set runs as its first step, so the listener on set fires after
        // 1000 ms.
        set2.start();
    }


    /**
     * forFirstTeam puts the player on exactly one side. Each event therefore adds a single row on
     * the left or right, or nothing if player is null. Event types without a case here are
     * ignored.
     */
    private void showEvent(MatchEvent matchEvent) {
        SBCard card1 = null;
        SBCard card2 = null;

        if(matchEvent.forFirstTeam) {
            card1 = matchEvent.player;
        }
        if(!matchEvent.forFirstTeam) {
            card2 = matchEvent.player;
        }
        switch (matchEvent.matchEventType) {
            case GOAL:
                if(card1 != null) {
                    addGoal(card1, true);
                    myScore++;
                }
                if(card2 != null) {
                    addGoal(card2, false);
                    opponentScore++;
                }

                // Refreshed after every goal, using the running tallies rather than the result's
                // final goals.
                scoreTextView.setText(myScore + ":" + opponentScore);
                break;
            case INJURY:
                if(card1 != null) {
                    addInjury(card1, true);
                }
                if(card2 != null) {
                    addInjury(card2, false);
                }
                break;
            case YELLOW_CARD:
                if(card1 != null) {
                    // A second yellow shows the combined yellow-red icon in place of the plain
                    // yellow one.
                    if(matchEvent.secondYellowCard) {
                        addYellowRedCard(card1, true);
                    } else {
                        addYellowCard(card1, true);
                    }
                }
                if(card2 != null) {
                    if(matchEvent.secondYellowCard) {
                        addYellowRedCard(card2, false);
                    } else {
                        addYellowCard(card2, false);
                    }
                }
                break;
            case RED_CARD:
                if(card1 != null) {
                    addRedCard(card1, true);
                }
                if(card2 != null) {
                    addRedCard(card2, false);
                }
                break;


        }
    }

    /**
     * The verdict uses the result's goals1 and goals2, not the running tallies. These locals
     * shadow the fields of the same names.
     */
    private void finishMatch(MatchSimulationResult score) {
        int myScore = score.goals1;
        int oponnentScore = score.goals2;

        if(myScore > oponnentScore) {
            smallInfo.setText(R.string.you_win);
        } else if(myScore == oponnentScore) {
            smallInfo.setText(R.string.draw);
        } else {
            smallInfo.setText(R.string.not_this_time);
        }
        activityInterface.onFinishMatch();
    }

    /**
     * In these helpers, add set to true fills the left (first team) half of the row, and false
     * fills the right half.
     */
    private void addGoal(SBCard card, boolean add) {
        addEvent(card, add, R.drawable.ball);
    }

    private void addRedCard(SBCard card, boolean add) {
        addEvent(card, add, R.drawable.red_card);
    }

    private void addYellowCard(SBCard card, boolean add) {
        addEvent(card, add, R.drawable.yellow_card);
    }

    private void addYellowRedCard(SBCard card, boolean add) {
        addEvent(card, add, R.drawable.redyellow);
    }
    private void addInjury(SBCard card, boolean add) {
        addEvent(card, add, R.drawable.injury);
    }



    /**
     * Sizes follow the goalsView height. At 900 px, a row is 50 px, names 34 px, minute 33 px and
     * overall 26 px; event icons are 40 px and squares 45 px. Only one half of the row is filled,
     * and the other keeps its inflated content.
     */
    private void addEvent(SBCard card, boolean add, int drawableId) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.match_event_one_row, goalsView, false);

        int rowHeight = goalsView.getHeight()/18;
        layout.setLayoutParams(new LinearLayout.LayoutParams(goalsView.getWidth(), rowHeight));


        TextView name1 = layout.findViewById(R.id.name1);
        TextView name2 = layout.findViewById(R.id.name2);
        TextView minuteView = layout.findViewById(R.id.minute);
        TextView overall1 = layout.findViewById(R.id.overall1);
        TextView overall2 = layout.findViewById(R.id.overall2);
        View goal1 = layout.findViewById(R.id.goal1);
        View goal2 = layout.findViewById(R.id.goal2);

        int overallSize = goalsView.getHeight()/34;
        int nameSize = goalsView.getHeight()/26;
        int minuteSize = goalsView.getHeight()/27;

        name1.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        name2.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        minuteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minuteSize);
        // Stamped with the current clock value, so rows show the minute of the tick that added
        // them.
        minuteView.setText(minute + "'");

        ImageView card1 = layout.findViewById(R.id.card1);
        ImageView card2 = layout.findViewById(R.id.card2);

        View square1 = layout.findViewById(R.id.square1);
        View square2 = layout.findViewById(R.id.square2);

        setWidthAndHeight(rowHeight, 0.8f, goal1, goal2);
        setWidthAndHeight(rowHeight, 0.9f, square1, square2);


        int color = CardUtils.getColorForSBPosition(card.getCardType());
        if(add) {
            name1.setText(card.getPlayerName());
            goal1.setBackgroundResource(drawableId);
            overall1.setText(String.valueOf(card.getOverall()));
            overall1.setTextSize(TypedValue.COMPLEX_UNIT_PX, overallSize);
            overall1.setTextColor(color);
            card1.setImageResource(card.getCardType().getSBCardResourceId());

        } else  {
            name2.setText(card.getPlayerName());
            goal2.setBackgroundResource(drawableId);
            overall2.setText(String.valueOf(card.getOverall()));
            overall2.setTextSize(TypedValue.COMPLEX_UNIT_PX, overallSize);
            overall2.setTextColor(color);
            card2.setImageResource(card.getCardType().getSBCardResourceId());

        }

        // The row starts invisible and fades in over MATCH_EVENT_DURATION, the same time added per
        // event to the tick delay.
        layout.setAlpha(0);
        this.goalsView.addView(layout);
        ObjectAnimator a = ObjectAnimator.ofFloat(layout, "alpha", 0.0f, 1.0f);
        a.setDuration(MATCH_EVENT_DURATION);
        a.start();

    }

    /**
     * Makes each view square at rowHeight * v, truncated to int: 50 * 0.9 gives 45. The params are
     * changed in place, before the row is added to goalsView.
     */
    private void setWidthAndHeight(int rowHeight, float v, View ...views) {
        for(View v1: views) {
            ViewGroup.LayoutParams params = v1.getLayoutParams();
            params.width = (int) (rowHeight * v);
            params.height = params.width;
        }
    }

    /**
     * The formation's name must be a key in the formation map, because getLayoutId is called on
     * the looked-up value.
     */
    public void showSquad(final TeamSquad squadForm) {
        final SquadBuilderHelper helper = new SquadBuilderHelper(activity, mainFormationView, this.appManager, false);
        FormationInfo formationInfo = SquadBuilderHelper.getFormationMap().get(squadForm.squadBuilder.getFormation().name);

        // Any previous child is removed before its reference is replaced, so only one formation or
        // panel is shown at a time.
        if(this.chancesView != null) clearFormationView();
        this.chancesView = (ViewGroup) inflater.inflate(formationInfo.getLayoutId(), mainFormationView, false);

        mainFormationView.addView(this.chancesView);
        Animator a1 = ObjectAnimator.ofFloat(this.chancesView, "alpha", 0.0f, 1.0f);
        a1.setDuration(2000);
        a1.start();

        // The link overlay fades in with the formation; its lines are set later by
        // showLinksAndPos.
        Animator a2 = ObjectAnimator.ofFloat(drawView, "alpha", 0.0f, 1.0f);
        a2.setDuration(2000);
        a2.start();

        // Display only: the position callback does nothing, so tapping a slot has no effect.
        helper.changeFormation(this.chancesView, squadForm.squadBuilder,
                (pos) -> {}, null);

        // Links depend on where the slots are drawn, so they are computed only after chancesView
        // has been laid out.
        initOnGlobalLayout(this.chancesView, () -> helper.showLinksAndPos(this.chancesView));

    }



    /**
     * Clearing the links and invalidating drawView makes the old formation's lines disappear along
     * with its layout.
     */
    private void clearFormationView() {
        mainFormationView.removeView(this.chancesView);
        drawView.setLinks(null);
        drawView.invalidate();
    }


    /**
     * Pending ticks and the 4 s and 7 s steps are dropped before the host is told, so no callback
     * touches views after the stop.
     */
    @Override
    public void onStop() {
        if(handler1 != null) handler1.removeCallbacksAndMessages(null);
        if(handler2 != null) handler2.removeCallbacksAndMessages(null);
        if(handler3 != null) handler3.removeCallbacksAndMessages(null);
        activityInterface.onStop();
        super.onStop();
    }

    /**
     * Activity results are passed straight to the host.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("smok", "onActivityResult in Simulation Match Fragment");
        activityInterface.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Host contract: prepareToStart must eventually run the given Runnable, after which
     * getMatchSimulation and getScore must return data. onFinishMatch is called once the final
     * whistle is shown.
     */
    public interface SimulationMatchFragmentInterface {
        MatchSimulation getMatchSimulation();
        MatchSimulationResult getScore();
        void onFinishMatch();
        void onStop();
        void prepareToStart(Fragment fragment, Runnable onMatchStart);
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
