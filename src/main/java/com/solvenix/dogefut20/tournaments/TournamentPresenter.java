/*
 * Builds and serves a 16-team knockout bracket for the current tournament. retrieveBracket waits
 * for the room's player list to fill. Then buildBracket creates one squad per team: the player's
 * own from the saved inventory, the others from the queued players' cards. It sorts the teams by
 * uid and simulates every match of all four rounds at once through play. The squads map, keyed by
 * uid, is shared by buildBracket, play and playMatch. rounds and scores stay null until the
 * bracket is built, so playMatch dereferences them only after onBracketReady.
 */
package com.solvenix.dogefut20.tournaments;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.dragonsgames.MatchMakingService;
import com.solvenix.dogefut20.dragonsgames.MatchQueuePlayer;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.simulation.SimulationTournamentMatchPresenter;
import com.solvenix.dogefut20.simulation.SimulatorSquadFromBuilder;
import com.solvenix.dogefut20.simulation.engine.MatchSimulationResult;
import com.solvenix.dogefut20.simulation.engine.MatchSimulator;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderFactory;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bracket of the current tournament: 16 teams, round of 16 to final. Once the room is full,
 * every match is simulated from the room's seed, so all players of the room see the same bracket;
 * the player then watches their own match round by round.
 */
public class TournamentPresenter implements StackablePresenter, TournamentFragment.TournamentFragmentInterface {

    /**
     * Bracket size. TEAMS must be 2 to the power of ROUNDS, since each round halves the list: 16,
     * 8, 4, 2.
     */
    static final int TEAMS = 16;
    static final int ROUNDS = 4;

    private final MainActivity mainActivity;
    private final AppManager appManager;
    private final FirebaseTournamentDao.CurrentTournament tournament;
    /**
     * rounds.get(r) lists the teams of round r in bracket order; pairs are (0,1), (2,3), ...
     */
    private List<List<ChampionPlayer>> rounds;
    /**
     * scores.get(r).get(p) is the result of pair p of round r, that is of teams 2p and 2p+1 of
     * rounds.get(r); it is filled in step with rounds.
     */
    private List<List<Score>> scores;
    /**
     * Squads by team uid, filled while the teams are created and read by play and playMatch; two
     * teams with the same uid would share one entry.
     */
    private final Map<String, TeamSquad> squads = new HashMap<>();

    public TournamentPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.appManager = mainActivity.getAppManager();
        this.tournament = mainActivity.firebaseTournamentDao.getCurrentTournament();
    }

    @Override
    public Fragment createFragment() {
        return TournamentFragment.newInstance(this);
    }

    @Override
    public String getTournamentName() {
        return tournament.getActiveTournament().name;
    }

    @Override
    public int getCurrentRound() {
        return tournament.getCurrentRound();
    }

    @Override
    public boolean isFinished() {
        return tournament.getActiveTournament().status == TournamentStatus.FINISHED;
    }

    @Override
    public List<String> getPrizes() {
        return tournament.getPrizes();
    }

    @Override
    public void retrieveBracket(final BracketCallback callback) {
        // Once built, the bracket is reused, so reopening the screen neither waits nor simulates
        // again.
        if (rounds != null) {
            callback.onBracketReady(rounds, scores);
            return;
        }
        // Shows the own team as the first of the 16 before any other player is known.
        callback.onWaitingForTeams(1);
        mainActivity.firebaseTournamentDao.retrievePlayers(new MatchMakingService.RetrievePlayersCallBack() {
            @Override
            public void onOpponentRetrieved(MatchQueuePlayer player) {
                // The player's own team makes one of the 16.
                int teams = tournament.getPlayers().size() + 1;
                // The count is read from the tournament's player list, not from the player passed
                // in. A callback that still arrives after the bracket exists is ignored here, so
                // the bracket is built and reported only once.
                if (rounds != null) {
                    return;
                }
                if (teams < TEAMS) {
                    callback.onWaitingForTeams(teams);
                } else {
                    // Stops listening for players before building; 15 others plus the own team
                    // fill the room.
                    mainActivity.firebaseTournamentDao.disconnect();
                    buildBracket();
                    callback.onBracketReady(rounds, scores);
                }
            }
        });
    }

    /**
     * Precondition: the tournament holds at least 15 other players, since subList(0, 15) throws
     * otherwise; players beyond the 15th are left out.
     */
    private void buildBracket() {
        List<ChampionPlayer> teams = new ArrayList<>();
        teams.add(createMyTeam());
        for (MatchQueuePlayer player : tournament.getPlayers().subList(0, TEAMS - 1)) {
            teams.add(createTeam(player));
        }
        // Every device of the room orders the teams the same way.
        Collections.sort(teams, (team1, team2) -> team1.uid.compareTo(team2.uid));

        // Each round's list is stored and its pairs played, and the winners in pair order form the
        // next round. Trace: 16 teams give 8 scores and 8 winners, then 4, 2 and 1. The last
        // one-team list, the champion, is never added, so rounds ends with the final's two teams.
        rounds = new ArrayList<>();
        scores = new ArrayList<>();
        List<ChampionPlayer> round = teams;
        for (int r = 0; r < ROUNDS; r++) {
            rounds.add(round);
            List<Score> roundScores = new ArrayList<>();
            List<ChampionPlayer> winners = new ArrayList<>();
            for (int i = 0; i < round.size(); i += 2) {
                Score score = play(round.get(i), round.get(i + 1));
                roundScores.add(score);
                // The pair's first team is at i and its second at i + 1, so the winner index picks
                // within the pair; winners keep bracket order, so the winners of pairs 0 and 1
                // meet next.
                winners.add(round.get(i + score.getWinnerIndex()));
            }
            scores.add(roundScores);
            round = winners;
        }
    }

    /**
     * Both uids must already be in squads, put there by createMyTeam or createTeam. The seed comes
     * from the tournament and both names, so the same pair gets the same seed on every device.
     * team1's goals become goals1 of the score.
     */
    private Score play(ChampionPlayer team1, ChampionPlayer team2) {
        SquadBuilder squad1 = squads.get(team1.uid).squadBuilder;
        SquadBuilder squad2 = squads.get(team2.uid).squadBuilder;
        MatchSimulator matchSimulator = new MatchSimulator(
                new SimulatorSquadFromBuilder(appManager, squad1),
                new SimulatorSquadFromBuilder(appManager, squad2),
                tournament.getSeed(team1.name, team2.name), team1.name, team2.name);
        MatchSimulationResult result = matchSimulator.simulate(false);
        return new Score(result.goals1, result.goals2);
    }

    private ChampionPlayer createMyTeam() {
        StateService stateService = appManager.getStateService();
        CardService cardService = appManager.getCardService();
        // The own squad and formation for this tournament are read from state under the prefix t
        // plus the tournament number, so each tournament keeps its own squad.
        String prefix = "t" + tournament.getActiveTournament().num;

        TeamSquad teamSquad = new TeamSquad();
        teamSquad.squadBuilder = SquadBuilderFactory.createSquadFromInventory(
                appManager.getFormationDao().get(stateService.getSquadFormation(prefix)),
                stateService.getMySquad(prefix), cardService, false, false);
        teamSquad.teamName = stateService.getDisplayPlayerName();
        teamSquad.avatarUrl = stateService.getImageIconUrl();
        teamSquad.proCard = cardService.getCareerCard();

        ChampionPlayer team = new ChampionPlayer();
        team.name = teamSquad.teamName;
        team.uid = stateService.getPlayerId();
        // Lets playMatch find the player's place in a round.
        team.myTeam = true;
        team.logo = new ActivityUtils(mainActivity).getPngBadgeOrFlag(stateService.getFlagOrDefault());
        squads.put(team.uid, teamSquad);
        return team;
    }

    private ChampionPlayer createTeam(MatchQueuePlayer player) {
        List<String> positions = new ArrayList<>();
        for (Integer position : player.positions) {
            // A position of -1 becomes null; any other index becomes the position name from
            // SquadBuilder.
            positions.add(position != -1 ? SquadBuilder.getPosByIndex(position) : null);
        }

        TeamSquad teamSquad = new TeamSquad();
        teamSquad.squadBuilder = SquadBuilderFactory.createSquadFromCards(
                appManager.getFormationDao().get(player.formation), player.players, positions,
                appManager.getCardService(), false, false, null, 0);
        teamSquad.teamName = player.teamName;
        teamSquad.localImgUrl = String.valueOf(player.flag);

        ChampionPlayer team = new ChampionPlayer();
        team.name = player.teamName;
        team.uid = player.uid;
        team.formation = player.formation;
        team.players = player.players;
        team.positions = positions;
        team.logo = new ActivityUtils(mainActivity).getPngBadgeOrFlag(player.flag);
        squads.put(team.uid, teamSquad);
        return team;
    }

    @Override
    public void playMatch() {
        // Precondition: the bracket is built and the current round is 0 to 3.
        int round = getCurrentRound();
        List<ChampionPlayer> teams = rounds.get(round);
        // Searches the round for the own team; if it was knocked out earlier it is absent and
        // nothing happens.
        for (int i = 0; i < teams.size(); i++) {
            if (teams.get(i).myTeam) {
                // Partners sit at 2p and 2p+1, so an even index pairs with the next team and an
                // odd one with the previous, and the pair's score is at i / 2. Example: the own
                // team at index 5 plays index 4, uses score 2, and gets that score turned round.
                int opponent = i % 2 == 0 ? i + 1 : i - 1;
                Score score = scores.get(round).get(i / 2);
                // The score is turned round when the player is the second team of the pair.
                Score myScore = i % 2 == 0 ? score : new Score(score.goals2, score.goals1);
                // Opens the match viewer with both squads and the score already simulated for this
                // pair.
                mainActivity.gotoPresenter(new SimulationTournamentMatchPresenter(mainActivity,
                        squads.get(teams.get(i).uid), squads.get(teams.get(opponent).uid), myScore));
                return;
            }
        }
    }

    /**
     * onWaitingForTeams may come many times (teams found so far, own team included), then
     * onBracketReady once.
     */
    public interface BracketCallback {
        void onWaitingForTeams(int teams);

        void onBracketReady(List<List<ChampionPlayer>> rounds, List<List<Score>> scores);
    }
}
