/*
 * Shows a tournament through TournamentFragmentInterface. It shows the waiting count until the
 * bracket callback arrives, then fills a list of round headers and match rows. The current round
 * and the finished flag, read when the bracket arrives, decide how many rounds are shown and which
 * have scores. The play button and the info line also depend on that state.
 */
package com.solvenix.dogefut20.tournaments;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;

import java.util.List;

/**
 * Shows the bracket round by round. A round's results appear once the player has watched that
 * round (all of them once the tournament is finished); the play button starts the player's next
 * match.
 */
public class TournamentFragment extends FiveDragonsFragment {

    /**
     * Indexed by round, from 0 (round of 16) to 3 (final); it names both the bracket headers and
     * the next round in the info text.
     */
    private static final int[] ROUND_NAMES = {R.string.final_1_8, R.string.quarterfinal, R.string.semi_final, R.string.final_final};

    private TournamentFragmentInterface activityInterface;
    private View connectingView;
    private TextView waitingTextView;
    private View bracketView;
    private LinearLayout roundsLayout;
    private TextView infoTextView;
    private View playButton;

    /**
     * Use this rather than the empty constructor; it sets the activityInterface.
     */
    public static TournamentFragment newInstance(TournamentFragmentInterface activityInterface) {
        TournamentFragment fragment = new TournamentFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.tournament_layout, container, false);
    }

    @Override
    protected void initFragment() {
        ((TextView) mainView.findViewById(R.id.tournament_name)).setText(activityInterface.getTournamentName());
        connectingView = mainView.findViewById(R.id.connecting_server_layout);
        waitingTextView = mainView.findViewById(R.id.waiting_text);
        bracketView = mainView.findViewById(R.id.bracket_layout);
        roundsLayout = mainView.findViewById(R.id.rounds_layout);
        infoTextView = mainView.findViewById(R.id.info_text);
        playButton = mainView.findViewById(R.id.play_button);
        playButton.setOnClickListener(v -> activityInterface.playMatch());

        // Both callbacks can arrive after the fragment has left the screen, so each one touches
        // views only while isInActiveState holds.
        activityInterface.retrieveBracket(new TournamentPresenter.BracketCallback() {
            @Override
            public void onWaitingForTeams(int teams) {
                if (isInActiveState()) {
                    // Shows how many teams have joined so far, set against the full count in
                    // TournamentPresenter.TEAMS.
                    waitingTextView.setText(getString(R.string.waiting_for_teams, teams, TournamentPresenter.TEAMS));
                }
            }

            @Override
            public void onBracketReady(List<List<ChampionPlayer>> rounds, List<List<Score>> scores) {
                if (isInActiveState()) {
                    showBracket(rounds, scores);
                }
            }
        });
    }

    private void showBracket(List<List<ChampionPlayer>> rounds, List<List<Score>> scores) {
        connectingView.setVisibility(View.GONE);
        bracketView.setVisibility(View.VISIBLE);
        boolean finished = activityInterface.isFinished();
        int currentRound = activityInterface.getCurrentRound();

        // For example, with currentRound 1 and not finished, rounds 0 and 1 are shown. Round 0 has
        // scores and round 1 shows "-:-". Once finished, every round in the list is shown with
        // scores.
        for (int r = 0; r < rounds.size() && (finished || r <= currentRound); r++) {
            TextView header = new TextView(activity);
            header.setText(ROUND_NAMES[r]);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setGravity(Gravity.CENTER);
            roundsLayout.addView(header);

            boolean played = finished || r < currentRound;
            List<ChampionPlayer> teams = rounds.get(r);
            // Teams come in pairs, so entries 2k and 2k+1 meet in match k, and its score is
            // scores.get(r).get(k). Each round therefore needs an even team count.
            for (int i = 0; i < teams.size(); i += 2) {
                ChampionPlayer team1 = teams.get(i);
                ChampionPlayer team2 = teams.get(i + 1);
                TextView row = new TextView(activity);
                row.setGravity(Gravity.CENTER);
                row.setText(team1.name + "   " + (played ? scores.get(r).get(i / 2).toString() : "-:-") + "   " + team2.name);
                // The match with the player's own team is shown in bold.
                if (team1.myTeam || team2.myTeam) {
                    row.setTypeface(Typeface.DEFAULT_BOLD);
                }
                roundsLayout.addView(row);
            }
        }

        if (finished) {
            playButton.setVisibility(View.GONE);
            List<String> prizes = activityInterface.getPrizes();
            // Null prizes mean they were given in an earlier session, so only the generic finished
            // text is shown.
            infoTextView.setText(prizes == null ? getString(R.string.tournament_finished)
                    : getString(R.string.tournament_prizes, TextUtils.join(", ", prizes)));
        } else {
            playButton.setVisibility(View.VISIBLE);
            // The info line names the round the play button will start.
            infoTextView.setText(ROUND_NAMES[currentRound]);
        }
    }

    public interface TournamentFragmentInterface {
        String getTournamentName();

        /**
         * 0 (round of 16) to 3 (final).
         */
        int getCurrentRound();

        boolean isFinished();

        /**
         * Null when the prizes were given in an earlier session.
         */
        List<String> getPrizes();

        void retrieveBracket(TournamentPresenter.BracketCallback callback);

        void playMatch();
    }
}
