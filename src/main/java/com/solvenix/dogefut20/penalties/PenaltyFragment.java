/*
 * Runs an offline penalty tournament of four matches against clubs drawn from rarity tiers. start
 * picks the clubs, resets badges and scores, and begins match 0. onMatchFinished shows the score
 * and then either offers the next match or ends the run. Winning all four gives a pack and
 * advances a mission; a loss pays coins by the round reached. currentMatch indexes clubs,
 * clubViews and scoreViews, so it stays between 0 and 3.
 */
package com.solvenix.dogefut20.penalties;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.WinPenaltiesMission;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PenaltyFragment extends PenaltyFragmentBase {

    private int currentMatch = 0;
    private List<Club> clubs = new ArrayList<>();
    /**
     * Parallel arrays indexed by match number: badge slot and score slot for each round.
     */
    private final int[] clubViews = {R.id.club_1, R.id.club_2, R.id.club_3, R.id.club_4};
    private final int[] scoreViews = {R.id.score1, R.id.score2, R.id.score3, R.id.score4};
    private View clubView;
    private Button playNextMatchButton;
    /**
     * Saved so the label can be restored after it is replaced by "play again".
     */
    private CharSequence nextMatchLabel;

    private View progressView;
    private ProgressBar progressBar;
    private TextView progressTextView;

    protected void initFragment() {
        super.initFragment();
        clubView = mainView.findViewById(R.id.second_avatar);
        playNextMatchButton = mainView.findViewById(R.id.play_next_match);
        nextMatchLabel = playNextMatchButton.getText();

        progressView = mainView.findViewById(R.id.progress_view);
        progressTextView = mainView.findViewById(R.id.progress_text);
        progressBar = mainView.findViewById(R.id.progress_bar);

        progressBar.setVisibility(View.GONE);

        // start runs from the callback given to initOnGlobalLayout rather than directly here.
        initOnGlobalLayout(() -> {
            start();
        });
    }

    @Override
    protected void onMatchFinished(boolean userIsWinner) {
        // The score shows at once; the progress panel with the next action appears 2 seconds
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.VISIBLE);
            }
        }, 2000);
        TextView scoreTextView = mainView.findViewById(scoreViews[currentMatch]);
        scoreTextView.setVisibility(View.VISIBLE);
        scoreTextView.setText(penaltyGame.getScore());
        scoreTextView.setBackgroundColor(userIsWinner ? getResources().getColor(R.color.std_green) :
                getResources().getColor(R.color.red_ea));

        // A win in rounds 0 to 2 offers the next match; a win in round 3 or any loss ends the run.
        if (userIsWinner && currentMatch != 3) {
            progressTextView.setText("");
            playNextMatchButton.setText(nextMatchLabel);
            playNextMatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Incremented before fetching the badge, so the avatar shows the next
                    // opponent.
                    currentMatch++;
                    clubView.setBackground(getClubBadge(currentMatch));
                    progressView.setVisibility(View.GONE);
                    startOver();
                    setupMyKick();
                }
            });
        } else {
            // Stays 0 for a tournament win, which pays a pack instead of coins.
            int prize = 0;

            if (userIsWinner) {
                progressTextView.setText(R.string.you_win_icon_pack);
                mainActivity.getAppManager().getMyPacksDao().insertCase(PrizeGenerator.getPrizeForOfflinePenaltyWin());
                MissionManager.increaseMissionCount(mainActivity.getAppManager().getStateService(), WinPenaltiesMission.class);

            } else {
                // Coins grow with the round lost in: 1000 in round 0, 3000, 10000, then 20000 in
                // the final.
                switch (currentMatch) {
                    case 0:
                        prize = 1000;
                        break;
                    case 1:
                        prize = 3000;
                        break;
                    case 2:
                        prize = 10000;
                        break;
                    case 3:
                        prize = 20000;
                        break;
                }
                progressTextView.setText(mainActivity.getString(R.string.you_have_received, ActivityUtils.formatCurrency(prize)));
                mainActivity.addCoins(prize);
            }
            playNextMatchButton.setText(R.string.play_again);
            playNextMatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets to the first round; start also draws a fresh set of clubs.
                    currentMatch = 0;
                    progressView.setVisibility(View.GONE);
                    start();
                }
            });
        }

    }

    /**
     * Sorts clubs that have PNG badges into four buckets: rarity 4–5, 2–3, 1 and 0; other rarities
     * are skipped. Match 0 draws from the first bucket and match 3 from the last. Each draw
     * repeats until it yields a club not yet picked.
     */
    private void start() {
        clubs = new ArrayList<>();
        List<Club> rarity_5 = new ArrayList<>();
        List<Club> rarity_3 = new ArrayList<>();
        List<Club> rarity_1 = new ArrayList<>();
        List<Club> rarity_0 = new ArrayList<>();
        for (Club club : mainActivity.getAppManager().getClubDao().getClubWithBadgesList()) {
            if (club.png) {
                switch (club.rarity) {
                    case 4:
                    case 5:
                        rarity_5.add(club);
                        break;
                    case 2:
                    case 3:
                        rarity_3.add(club);
                        break;
                    case 1:
                        rarity_1.add(club);
                        break;
                    case 0:
                        rarity_0.add(club);
                        break;
                }
            }
        }
        List<List<Club>> rarityClubs = Arrays.asList(new List[]{rarity_5, rarity_3, rarity_1, rarity_0});

        for (int i = 0; i < 4; i++) {
            do {
                Club c = CollectionUtils.randomListItem(rarityClubs.get(i), mainActivity.rand);
                if (!clubs.contains(c)) {
                    clubs.add(c);
                    break;
                }
            } while (true);

        }

        // The avatar shows the first opponent's badge; the four slots show every drawn club and
        // hide old scores.
        clubView.setBackground(getClubBadge(0));
        for (int i = 0; i < 4; i++) {
            mainView.findViewById(clubViews[i]).setBackground(getClubBadge(i));
            mainView.findViewById(scoreViews[i]).setVisibility(View.GONE);
        }

        startOver();
        setupMyKick();
    }


    private Drawable getClubBadge(int i) {
        ActivityUtils baseUtils = new ActivityUtils(mainActivity);
        Club club = clubs.get(i);
        return baseUtils.getPngBadge(club.id);
    }


    @Override
    void afterMyShot(int posX, int posY) {
        // The opponent keeper dives to a uniform random point in the goal, chosen without regard
        // to the shot position.
        int saveX = random.nextInt(goal.getWidth());
        int saveY = random.nextInt(goal.getHeight());

        opponentSave(saveX, saveY, false);
    }

    @Override
    protected void afterMySave(int ballX, int ballY) {
        // saveY is half the ball's width; shots land anywhere across the full width and from the
        // top down to that margin above the bottom.
        int saveY = ball.getWidth() / 2;
        int shootX = randomBetween(0, goal.getWidth());
        int shootY = randomBetween(0, goal.getHeight() - saveY);
        opponentShot(shootX, shootY, false);
    }

    /**
     * Returns a value from a to b inclusive, e.g. (0, 10) gives 0..10; if b is less than a,
     * nextInt throws IllegalArgumentException.
     */
    private int randomBetween(int a, int b) {
        return random.nextInt(b - a + 1) + a;
    }

}
