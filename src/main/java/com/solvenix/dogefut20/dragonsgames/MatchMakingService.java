/*
 * Puts the local player's squad into a Firebase matchmaking queue, waits to be given a tournament,
 * and watches a room for opponents. addToQueue writes a MatchQueuePlayer to the queue node under
 * the push key of a new slot in the matched node, then listens on that slot. Any value that
 * appears there is taken as the tournament id. A 100-second timeout removes both entries and
 * reports TIMEOUT. The returned AddToQueueTask keeps the refs, listener and handler so cancelWork
 * can undo all of it. retrievePlayers listens on one room and reports each added player whose uid
 * differs from ours.
 */
package com.solvenix.dogefut20.dragonsgames;

import android.os.Handler;
import android.util.Log;

import com.solvenix.dogefut20.squadbuilder.SquadBuilder;
import com.solvenix.dogefut20.tournaments.FirebaseTournamentDao;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class MatchMakingService {
    private static final int MATCHER_VERSION = 1;
    /**
     * The node names carry MATCHER_VERSION, so they are "qq1", "rr1" and "ss1". Bumping it moves
     * all three nodes together.
     */
    private static final String MATCH_QUEUE = "qq" + MATCHER_VERSION;
    private static final String MATCH_ROOMS = "rr" + MATCHER_VERSION;
    private static final String MATCHED_ROOMS = "ss" + MATCHER_VERSION;
    /**
     * Milliseconds, as passed to postDelayed: 100000 ms is 100 seconds.
     */
    private static final int WAITING_FOR_ROOM_TIME=100000;
    private String uid;
    private String loginName;


    public MatchMakingService(String uid, String loginName) {
        this.uid = uid;
        this.loginName = loginName;
    }



    public AddToQueueTask addToQueue(final int typ, final AddToQueueCallback addToQueueCallBack, SquadBuilder builder, int flag){
        Log.i("smok", "add to queue");

        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference(MATCH_QUEUE);
        DatabaseReference matchedDatabase = FirebaseDatabase.getInstance().getReference(MATCHED_ROOMS);
        MatchQueuePlayer matchQueuePlayer = new MatchQueuePlayer();
        matchQueuePlayer.formation = builder.getFormation().name;
        matchQueuePlayer.teamName = loginName;
        matchQueuePlayer.uid = this.uid;
        matchQueuePlayer.players = builder.getMatchIds();
        matchQueuePlayer.positions = new ArrayList<>();
        for (String pos: builder.getMatchPositions()) {
            // Each position name becomes its index from SquadBuilder. A null slot becomes -1, so
            // the list keeps the same length and order as the player ids.
            matchQueuePlayer.positions.add(pos!=null? SquadBuilder.getIndexOfPos(pos):-1);
        }
        matchQueuePlayer.variant = typ;
        matchQueuePlayer.flag = flag;


        final AddToQueueTask addToQueueTask = new AddToQueueTask();
        // The matched slot's push key is reused as the queue entry's key, so one key names both
        // this player's queue entry and the slot it watches for a tournament id.
        DatabaseReference myMatch = matchedDatabase.push();
        DatabaseReference myEntry = mDatabase.child(myMatch.getKey());


        addToQueueTask.queuePushRef = myEntry;
        addToQueueTask.matchedPushRef = myMatch;


        myEntry.setValue(matchQueuePlayer);

        // If the connection drops, the server deletes both entries, so no stale player stays
        // queued.
        myEntry.onDisconnect().removeValue();
        myMatch.onDisconnect().removeValue();

        // new Handler() binds to the calling thread's Looper, so addToQueue must run on a thread
        // that has one, such as the main thread.
        final Handler handler = new Handler();

        final ValueEventListener valueEventListener= addToQueueTask.matchedPushRef.addValueEventListener(new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if( dataSnapshot.exists() && dataSnapshot.getValue() != null){
                    // Cancels the pending timeout so it can't report a failure after a match.
                    handler.removeCallbacksAndMessages(null);
                    String tournamentId = (String) dataSnapshot.getValue();
                    // Clearing the slot fires onDataChange again with no data, which the exists
                    // check above ignores.
                    addToQueueTask.matchedPushRef.removeValue();
                    addToQueueCallBack.onStartTournament(tournamentId);
                }
            }
            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });

        addToQueueTask.timeoutHandler = handler;
        addToQueueTask.valueEventListener = valueEventListener;


        // Runs only if no tournament id arrived first. It deletes both entries, detaches the
        // listener and reports TIMEOUT.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addToQueueTask.queuePushRef.removeValue();
                addToQueueTask.matchedPushRef.removeValue();
                addToQueueTask.matchedPushRef.removeEventListener(valueEventListener);
                addToQueueCallBack.onFailedToStartTournament(AddToQueueCallback.FailedReason.TIMEOUT);

            }
        }, WAITING_FOR_ROOM_TIME);

        return addToQueueTask;

    }

    public FirebaseTournamentDao.RetrievePlayersTask retrievePlayers(final RetrievePlayersCallBack retrievePlayersCallBack, int typ, String key) {
        FirebaseTournamentDao.RetrievePlayersTask retrievePlayersTask = new FirebaseTournamentDao.RetrievePlayersTask();

        DatabaseReference roomDatabase = FirebaseDatabase.getInstance().getReference(MATCH_ROOMS);
        DatabaseReference tournamentRoomDatabase = roomDatabase.child(key);
        retrievePlayersTask.roomReference = tournamentRoomDatabase;
        Log.i("smok", "hook on ");

        ChildEventListener playersListener = tournamentRoomDatabase.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

                MatchQueuePlayer player = dataSnapshot.getValue(MatchQueuePlayer.class);
                // The room also contains our own entry, which is skipped, so only opponents reach
                // the callback.
                if(!player.uid.equals(uid)){
                    retrievePlayersCallBack.onOpponentRetrieved(player);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });

        retrievePlayersTask.childEventListener = playersListener;
        return retrievePlayersTask;
    }


    public interface AddToQueueCallback{
        public enum FailedReason {
            TIMEOUT,NOT_FINISHED
        }
        void onStartTournament(String tournamentId);
        void onFailedToStartTournament(FailedReason reason);
    }



    public static class AddToQueueTask {
        public DatabaseReference queuePushRef;
        public DatabaseReference matchedPushRef;
        public ValueEventListener valueEventListener;
        public Handler timeoutHandler;

        /**
         * Detaches the listener before deleting the slot, so the deletion can't reach
         * onDataChange. Then it drops the pending timeout and deletes both entries. Null fields
         * are skipped, so a partly filled task is fine.
         */
        public void cancelWork() {
            if(matchedPushRef!=null && valueEventListener!=null){
                matchedPushRef.removeEventListener(valueEventListener);
            }
            if(timeoutHandler!=null){
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            if(matchedPushRef!=null){
                matchedPushRef.removeValue();
            }
            if(queuePushRef!=null){
                queuePushRef.removeValue();
            }
        }
    }

    public interface RetrievePlayersCallBack {

        void onOpponentRetrieved(MatchQueuePlayer player);
    }

    public static class RetrievePlayersTask {
        public DatabaseReference roomReference;
        public ChildEventListener childEventListener;


        /**
         * Only detaches the room listener; nothing is deleted from the database.
         */
        public void cancelWork() {
            if(roomReference!=null && childEventListener!=null){
                roomReference.removeEventListener(childEventListener);
            }
        }

    }
}
