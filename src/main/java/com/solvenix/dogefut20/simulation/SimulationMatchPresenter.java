/*
 * Runs a simulated football match, either at once against a bot squad or after a multiplayer room
 * supplies the opponent. prepareToStart stores the stats callback and then branches. A bot match
 * calls simulate straight away with the preset seed or a random one. Otherwise it creates a room,
 * and startGame later calls simulate with the opponent squad and seed it is given. simulate stores
 * the MatchSimulation and result, calls the subclass hook handleMatchScore and then runs the
 * callback. The fragment reads the stored values back through getScore and getMatchSimulation, and
 * subclasses decide the game variant, whether draws are allowed and how the score is handled.
 */
package com.solvenix.dogefut20.simulation;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.googlegames.MultiplayerGameManager;
import com.solvenix.dogefut20.googlegames.SimpleParticipant;
import com.solvenix.dogefut20.match.MatchSimulation;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.simulation.engine.MatchSimulationResult;
import com.solvenix.dogefut20.simulation.engine.MatchSimulator;
import com.solvenix.dogefut20.tournaments.Score;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

public abstract class SimulationMatchPresenter implements StackablePresenter, SimulationMatchFragment.SimulationMatchFragmentInterface, MatchRemoteMessageReceiver {

    /**
     * Null unless the four-argument constructor sets it; the multiplayer and plain bot
     * constructors leave it null, so those matches are decided by the simulator.
     */
    private Score score;
    protected MatchSimulationResult matchSimulationResult;
    protected MatchSimulation matchSimulation;
    protected MainActivity mainActivity;
    protected AppManager appManager;
    private List<String> invitees;
    private Invitation invitation;
    private Runnable onMatchStats;
    protected TeamSquad myTeamSquad;
    private TeamSquad opponentSquad;
    /**
     * Set by the constructor used, and read only by prepareToStart to choose between local
     * simulation and room creation.
     */
    private boolean botMatch;

    private MatchModel matchModelGoogleGames;
    private MultiplayerGameManager multiplayerGameManager;
    /**
     * Read only on the bot path; when null a random seed is drawn from mainActivity.rand, while
     * multiplayer matches use the seed passed to startGame.
     */
    private Integer seed;


    /**
     * Multiplayer constructor: no opponent squad is known yet, it arrives later as a startGame
     * argument.
     */
    public SimulationMatchPresenter(MainActivity mainActivity,
                                    TeamSquad myTeamSquad,
                                    List<String> invitees, Invitation invitation) {
        this.mainActivity = mainActivity;
        this.myTeamSquad = myTeamSquad;
        this.appManager = mainActivity.getAppManager();
        this.invitees = invitees;
        this.invitation = invitation;
        this.botMatch = false;
    }

    /**
     * Bot constructor: both squads are known up front, so prepareToStart can simulate without a
     * room.
     */
    public SimulationMatchPresenter(MainActivity mainActivity, TeamSquad myTeamSquad, TeamSquad opponentSquad) {
        this.mainActivity = mainActivity;
        this.myTeamSquad = myTeamSquad;
        this.opponentSquad = opponentSquad;
        this.appManager = mainActivity.getAppManager();
        this.botMatch = true;

    }

    public SimulationMatchPresenter(MainActivity activity, TeamSquad myTeamSquad, TeamSquad opponentSquad, Score score) {
        this(activity, myTeamSquad, opponentSquad);
        this.score = score;
    }

    public void setSeed(Integer seed) {
        this.seed = seed;
    }

    @Override
    public void prepareToStart(Fragment fragment, Runnable onMatchStats) {
        // Must be stored before simulate, which runs it at the end; for a bot match that happens
        // synchronously inside this call.
        this.onMatchStats = onMatchStats;
        if (botMatch) {
            simulate(myTeamSquad, opponentSquad, seed != null ? seed : mainActivity.rand.nextInt());
        } else {
            crateRoom(fragment);
        }
    }

    private void crateRoom(Fragment fragment) {
        // The room model is given this presenter, which implements MatchRemoteMessageReceiver,
        // together with the subclass's game variant.
        matchModelGoogleGames = new GoogleGamesMatchModel(mainActivity, this, myTeamSquad, getGameVariant());
        multiplayerGameManager = new MultiplayerGameManager(mainActivity, fragment, matchModelGoogleGames);
        multiplayerGameManager.createRoom(invitees, this.invitation);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("smok", "onActivityResult in SimulationMatchPresenter (1)");
        // The manager exists only after crateRoom, so bot matches ignore activity results.
        if (multiplayerGameManager != null) {
            Log.i("smok", "onActivityResult in SimulationMatchPresenter (2)");
            multiplayerGameManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startGame(TeamSquad opponentSquad, int matchSeed, SimpleParticipant iAmParticiant, SimpleParticipant opponentParticiant) {
        simulate(myTeamSquad, opponentSquad, matchSeed);
    }

    @Override
    public void secondPlayerDisconnectedFromRoom() {
    }

    @Override
    public MatchSimulationResult getScore() {
        return matchSimulationResult;
    }

    @Override
    public MatchSimulation getMatchSimulation() {
        return matchSimulation;
    }

    /**
     * Requires onMatchStats to have been set by prepareToStart; both squads must carry a
     * squadBuilder and teamName.
     */
    private void simulate(TeamSquad simpleParticipantSquad, TeamSquad opponentSquad, int matchSeed) {
        this.matchSimulation = new MatchSimulation(simpleParticipantSquad, opponentSquad);
        SimulatorSquadFromBuilder myFactory = new SimulatorSquadFromBuilder(appManager, simpleParticipantSquad.squadBuilder);
        SimulatorSquadFromBuilder opponentFactory = new SimulatorSquadFromBuilder(appManager, opponentSquad.squadBuilder);
        MatchSimulator matchSimulator = new MatchSimulator(myFactory, opponentFactory, matchSeed, simpleParticipantSquad.teamName, opponentSquad.teamName);
        // A preset score forces the result; otherwise the simulator decides it
        if (score == null) {
            this.matchSimulationResult = matchSimulator.simulate(getAllowDraws());
        } else {
            this.matchSimulationResult = matchSimulator.simulate(score);
        }
        // The subclass hook runs before the callback, so its bookkeeping on the result is done
        // before the stats screen is shown.
        handleMatchScore();
        Log.i("smok", "simulation!");
        onMatchStats.run();
    }

    protected abstract int getGameVariant();

    protected abstract void handleMatchScore();

    protected abstract boolean getAllowDraws();

    @Override
    public Fragment createFragment() {
        return SimulationMatchFragment.newInstance(this);
    }

    @Override
    public void onStop() {
        // Only the room path creates this model, so stopping a bot match has nothing to leave.
        if (matchModelGoogleGames != null) {
            matchModelGoogleGames.leaveGameRoom();
        }
    }
}
