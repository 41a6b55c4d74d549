package com.solvenix.dogefut20.tournaments;

import android.util.Log;

import com.solvenix.dogefut20.adapter.Trophy;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.dragonsgames.MatchMakingService;
import com.solvenix.dogefut20.dragonsgames.MatchQueuePlayer;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.sbc.MinTeamRatingRequirement;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.PropertyName;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tournaments over the realtime database. The tournaments on offer are read from one node and the
 * player's own state from another: per tournament a RoomStatus (status ordinal and room), plus the
 * trophies won. Queueing a team and following the room's players go through MatchMakingService.
 */
public class FirebaseTournamentDao {

    private static final String TAG = "smok - firebase";
    /**
     * Raising the version moves both nodes, like MatchMakingService.MATCHER_VERSION.
     */
    private static final int TOURNAMENT_VERSION = 1;
    private static final String TOURNAMENTS = "tl" + TOURNAMENT_VERSION;
    private static final String PLAYERS = "tu" + TOURNAMENT_VERSION;
    private static final String STATUSES = "s";
    private static final String TROPHIES = "w";

    private final MainActivity mainActivity;
    private String uid;
    private MatchMakingService matchMakingService;
    private List<ActiveTournament> activeTournaments;
    private final Map<Integer, RoomStatus> roomStatuses = new HashMap<>();
    private final Map<Integer, Integer> trophies = new HashMap<>();
    private CurrentTournament currentTournament;

    /**
     * Built in a field initializer of MainActivity, before onCreate, so it only keeps the
     * activity; the database is first used at login.
     */
    public FirebaseTournamentDao(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Reads the player's tournament state; false when the database refuses the read.
     */
    public void login(String playerId, String displayName, final LoginCallBack loginCallBack) {
        uid = playerId;
        matchMakingService = new MatchMakingService(playerId, displayName);
        getPlayerReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                roomStatuses.clear();
                trophies.clear();
                for (DataSnapshot child : dataSnapshot.child(STATUSES).getChildren()) {
                    RoomStatus roomStatus = child.getValue(RoomStatus.class);
                    if (roomStatus != null) {
                        roomStatuses.put(Integer.valueOf(child.getKey()), roomStatus);
                    }
                }
                for (DataSnapshot child : dataSnapshot.child(TROPHIES).getChildren()) {
                    trophies.put(Integer.valueOf(child.getKey()), ((Number) child.getValue()).intValue());
                }
                loginCallBack.onLogin(true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.i(TAG, "login cancelled");
                loginCallBack.onLogin(false);
            }
        });
    }

    /**
     * Passes null when the read is refused, and an empty list when no tournament is on offer.
     */
    public void retrieveTournamentsList(final RetrieveTournamentsCallBack callBack) {
        FirebaseDatabase.getInstance().getReference(TOURNAMENTS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<ActiveTournament> tournaments = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    ServerTournament serverTournament = child.getValue(ServerTournament.class);
                    if (serverTournament != null) {
                        tournaments.add(toActiveTournament(serverTournament));
                    }
                }
                activeTournaments = tournaments;
                callBack.onRetrieveTournaments(tournaments);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callBack.onRetrieveTournaments(null);
            }
        });
    }

    private ActiveTournament toActiveTournament(ServerTournament serverTournament) {
        ActiveTournament activeTournament = new ActiveTournament();
        activeTournament.name = serverTournament.name;
        activeTournament.cardImg = serverTournament.cardImg;
        activeTournament.num = serverTournament.num;
        activeTournament.requirement = new MinTeamRatingRequirement(serverTournament.minRating);
        activeTournament.allowedCardsCrossed = serverTournament.allowedCardsCrossed;
        if (serverTournament.allowedCards != null) {
            activeTournament.allowedCards = new ArrayList<>();
            for (String cardType : serverTournament.allowedCards) {
                activeTournament.allowedCards.add(CardType.valueOf(cardType));
            }
        }
        RoomStatus roomStatus = roomStatuses.get(serverTournament.num);
        if (roomStatus != null) {
            activeTournament.status = TournamentStatus.values()[roomStatus.status];
            activeTournament.room = roomStatus.room;
        }
        return activeTournament;
    }

    public boolean hasActiveTournaments() {
        return activeTournaments != null && !activeTournaments.isEmpty();
    }

    public List<ActiveTournament> getActiveTournamentsList() {
        return activeTournaments;
    }

    /**
     * Forgets every entered tournament, so each can be entered again.
     */
    public void clearTournaments() {
        if (uid != null) {
            getPlayerReference().child(STATUSES).removeValue();
        }
        roomStatuses.clear();
        if (activeTournaments != null) {
            for (ActiveTournament activeTournament : activeTournaments) {
                activeTournament.status = TournamentStatus.READY_TO_ADD;
                activeTournament.room = null;
            }
        }
        if (currentTournament != null) {
            currentTournament.stopRetrievingPlayers();
        }
        currentTournament = null;
    }

    /**
     * Queues the team; a tournament still being played fails at once with NOT_FINISHED.
     */
    public StartTournamentTask startTournament(final int tournamentNum, final StartTournamentCallBack callBack,
                                               SquadBuilder squadBuilder, int flagId) {
        ActiveTournament activeTournament = findTournament(tournamentNum, null);
        if (activeTournament.status != TournamentStatus.READY_TO_ADD && activeTournament.status != TournamentStatus.FINISHED) {
            callBack.onFailedToStartTournament(StartTournamentCallBack.FailedReason.NOT_FINISHED);
            return new StartTournamentTask(new MatchMakingService.AddToQueueTask());
        }
        MatchMakingService.AddToQueueTask addToQueueTask = matchMakingService.addToQueue(tournamentNum, new StartTournamentCallBack() {
            @Override
            public void onStartTournament(String room) {
                saveStatus(tournamentNum, TournamentStatus.WAIT_FOR_PLAYERS, room);
                setCurrentTournament(tournamentNum, room);
                callBack.onStartTournament(room);
            }

            @Override
            public void onFailedToStartTournament(FailedReason reason) {
                callBack.onFailedToStartTournament(reason);
            }
        }, squadBuilder, flagId);
        return new StartTournamentTask(addToQueueTask);
    }

    public void setCurrentTournament(int num, String room) {
        if (currentTournament != null) {
            currentTournament.stopRetrievingPlayers();
        }
        currentTournament = new CurrentTournament(findTournament(num, room), room);
    }

    public CurrentTournament getCurrentTournament() {
        return currentTournament;
    }

    /**
     * Follows the players of the current tournament's room; every player already there is reported
     * again.
     */
    public void retrievePlayers(final MatchMakingService.RetrievePlayersCallBack callBack) {
        final CurrentTournament tournament = currentTournament;
        tournament.stopRetrievingPlayers();
        tournament.players.clear();
        tournament.retrievePlayersTask = matchMakingService.retrievePlayers(new MatchMakingService.RetrievePlayersCallBack() {
            @Override
            public void onOpponentRetrieved(MatchQueuePlayer player) {
                tournament.players.add(player);
                callBack.onOpponentRetrieved(player);
            }
        }, tournament.activeTournament.num, tournament.room);
    }

    /**
     * Moves the current tournament to the next round; after the final it is finished.
     */
    public void increaseCurrentRound() {
        ActiveTournament activeTournament = currentTournament.activeTournament;
        int next = Math.min(activeTournament.status.ordinal() + 1, TournamentStatus.FINISHED.ordinal());
        saveStatus(activeTournament.num, TournamentStatus.values()[next], currentTournament.room);
        activeTournament.status = TournamentStatus.values()[next];
    }

    /**
     * Prizes are given when the player is out or has won, so this also finishes the tournament.
     */
    public void setPrizes(List<String> prizes) {
        currentTournament.prizes = prizes;
        saveStatus(currentTournament.activeTournament.num, TournamentStatus.FINISHED, currentTournament.room);
    }

    public void increaseTrophyCounter() {
        int num = currentTournament.activeTournament.num;
        int count = (trophies.containsKey(num) ? trophies.get(num) : 0) + 1;
        trophies.put(num, count);
        getPlayerReference().child(TROPHIES).child(String.valueOf(num)).setValue(count);
    }

    /**
     * One trophy per tournament on offer, with the count won (0 when none). Never null.
     */
    public void retrieveTrophies(RetrieveTrophiesCallBack callBack) {
        List<Trophy> result = new ArrayList<>();
        if (activeTournaments != null) {
            for (ActiveTournament activeTournament : activeTournaments) {
                int count = trophies.containsKey(activeTournament.num) ? trophies.get(activeTournament.num) : 0;
                result.add(new Trophy(activeTournament.cardImg, activeTournament.name, count));
            }
        }
        callBack.onRetrieveTrophies(result);
    }

    /**
     * Stops following the room; the state read so far is kept.
     */
    public void disconnect() {
        if (currentTournament != null) {
            currentTournament.stopRetrievingPlayers();
        }
    }

    private void saveStatus(int num, TournamentStatus status, String room) {
        RoomStatus roomStatus = new RoomStatus();
        roomStatus.status = status.ordinal();
        roomStatus.room = room;
        roomStatuses.put(num, roomStatus);
        getPlayerReference().child(STATUSES).child(String.valueOf(num)).setValue(roomStatus);
        ActiveTournament activeTournament = findTournament(num, room);
        activeTournament.status = status;
        activeTournament.room = room;
    }

    /**
     * The listed tournament with this number, or a new entry from the stored state when the list
     * has not been read.
     */
    private ActiveTournament findTournament(int num, String room) {
        if (activeTournaments != null) {
            for (ActiveTournament activeTournament : activeTournaments) {
                if (activeTournament.num == num) {
                    return activeTournament;
                }
            }
        }
        if (currentTournament != null && currentTournament.activeTournament.num == num) {
            return currentTournament.activeTournament;
        }
        ActiveTournament activeTournament = new ActiveTournament();
        activeTournament.num = num;
        activeTournament.room = room;
        RoomStatus roomStatus = roomStatuses.get(num);
        if (roomStatus != null) {
            activeTournament.status = TournamentStatus.values()[roomStatus.status];
        }
        return activeTournament;
    }

    private DatabaseReference getPlayerReference() {
        return FirebaseDatabase.getInstance().getReference(PLAYERS).child(uid);
    }

    /**
     * The tournament being watched: its room, the players found there so far and its prizes.
     */
    public static class CurrentTournament {
        private final ActiveTournament activeTournament;
        private final String room;
        private final List<MatchQueuePlayer> players = new ArrayList<>();
        private List<String> prizes;
        private RetrievePlayersTask retrievePlayersTask;

        CurrentTournament(ActiveTournament activeTournament, String room) {
            this.activeTournament = activeTournament;
            this.room = room;
        }

        /**
         * The same for both orders of the names and on every device in the room.
         */
        public Integer getSeed(String team1, String team2) {
            String pair = team1.compareTo(team2) < 0 ? team1 + "/" + team2 : team2 + "/" + team1;
            return (room + "/" + pair).hashCode();
        }

        /**
         * 0 for the round of 16 up to 3 for the final; 4 once finished.
         */
        public int getCurrentRound() {
            return Math.max(activeTournament.status.ordinal() - TournamentStatus.WAIT_FOR_PLAYERS.ordinal(), 0);
        }

        public ActiveTournament getActiveTournament() {
            return activeTournament;
        }

        /**
         * The other players of the room, in the order they were found.
         */
        public List<MatchQueuePlayer> getPlayers() {
            return players;
        }

        /**
         * Null until setPrizes in this session.
         */
        public List<String> getPrizes() {
            return prizes;
        }

        void stopRetrievingPlayers() {
            if (retrievePlayersTask != null) {
                retrievePlayersTask.cancelWork();
                retrievePlayersTask = null;
            }
        }
    }

    /**
     * A tournament as the server lists it under TOURNAMENTS.
     */
    public static class ServerTournament {
        @PropertyName("n")
        public String name;
        @PropertyName("i")
        public String cardImg;
        @PropertyName("t")
        public int num;
        @PropertyName("r")
        public int minRating;
        @PropertyName("c")
        public List<String> allowedCards;
        @PropertyName("x")
        public boolean allowedCardsCrossed;
    }

    public interface LoginCallBack {
        void onLogin(boolean logged);
    }

    public interface RetrieveTournamentsCallBack {
        void onRetrieveTournaments(List<ActiveTournament> activeTournamentList);
    }

    public interface RetrieveTrophiesCallBack {
        void onRetrieveTrophies(List<Trophy> trophies);
    }

    /**
     * Same callbacks as the queue of MatchMakingService, whose FailedReason it uses.
     */
    public interface StartTournamentCallBack extends MatchMakingService.AddToQueueCallback {
    }

    public static class StartTournamentTask {
        private final MatchMakingService.AddToQueueTask addToQueueTask;

        StartTournamentTask(MatchMakingService.AddToQueueTask addToQueueTask) {
            this.addToQueueTask = addToQueueTask;
        }

        public void cancelWork() {
            addToQueueTask.cancelWork();
        }
    }

    /**
     * Filled by MatchMakingService.retrievePlayers.
     */
    public static class RetrievePlayersTask extends MatchMakingService.RetrievePlayersTask {
    }
}
