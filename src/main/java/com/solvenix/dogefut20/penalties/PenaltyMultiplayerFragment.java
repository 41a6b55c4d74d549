/*
 * Runs an online penalty shoot-out against one other player. initFragment creates the room through
 * MultiplayerGameManager, and the game interface arrives through setMultiplayerGameInterface;
 * onStartGame then needs that interface to fill in names and avatars and to pick who kicks first.
 * After each local shot or dive, the base class calls afterMyShot or afterMySave, which send the
 * move as a 9-byte message, and onRealTimeMessageReceived decodes the opponent's move and hands it
 * back to the base class. The finished flag, set by endGame, stops a later departure of the
 * opponent from closing the result screen.
 */
package com.solvenix.dogefut20.penalties;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.googlegames.MultiplayerGame;
import com.solvenix.dogefut20.googlegames.MultiplayerGameInterface;
import com.solvenix.dogefut20.googlegames.MultiplayerGameManager;
import com.solvenix.dogefut20.googlegames.SimpleParticipant;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * An online shoot-out against an auto-matched or chosen player. Each side sends its shot or dive
 * (a type byte and the point in the unified frame); the player with the smaller participant id
 * shoots first. A win gives a pack.
 */
public class PenaltyMultiplayerFragment extends PenaltyFragmentBase implements MultiplayerGame {

    /**
     * First byte of every message; a message that starts with any other byte is ignored on
     * receipt.
     */
    private static final byte SHOT = 'S';
    private static final byte SAVE = 'K';

    /**
     * Created in initFragment, and onActivityResult dereferences it, so results can only be
     * forwarded after initFragment has run.
     */
    private MultiplayerGameManager multiplayerGameManager;
    /**
     * Null until setMultiplayerGameInterface runs; onStop checks for null, but onStartGame, send
     * and endGame expect it to be set.
     */
    private MultiplayerGameInterface multiplayerGameInterface;
    /**
     * Once endGame sets this, onSecondPlayerLeftRoom no longer reports the opponent leaving or
     * closes the screen.
     */
    private boolean finished;
    /**
     * Both are passed unchanged to createRoom, and both stay null when the fragment is built
     * without newInstance.
     */
    private List<String> invitees;
    private Invitation invitation;

    /**
     * A game with chosen players: the players to invite, or the invitation to accept.
     */
    public static PenaltyMultiplayerFragment newInstance(List<String> invitees, Invitation invitation) {
        PenaltyMultiplayerFragment fragment = new PenaltyMultiplayerFragment();
        fragment.invitees = invitees;
        fragment.invitation = invitation;
        return fragment;
    }

    @Override
    protected void initFragment() {
        // The ladder stays hidden, and the info text shows the waiting message until the game
        // starts.
        super.initFragment();
        mainView.findViewById(R.id.ladder_layout).setVisibility(View.GONE);
        ((TextView) mainView.findViewById(R.id.info_text)).setText(R.string.waiting);
        multiplayerGameManager = new MultiplayerGameManager(mainActivity, this, this);
        multiplayerGameManager.createRoom(invitees, invitation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches both the base class and the room manager.
        multiplayerGameManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setMultiplayerGameInterface(MultiplayerGameInterface multiplayerGameInterface) {
        this.multiplayerGameInterface = multiplayerGameInterface;
    }

    @Override
    public void onStartGame() {
        SimpleParticipant me = multiplayerGameInterface.getParticipant();
        SimpleParticipant opponent = multiplayerGameInterface.getSecondParticipant();
        ((TextView) mainView.findViewById(R.id.my_name)).setText(me.getDisplayName());
        ((TextView) mainView.findViewById(R.id.opponent_name)).setText(opponent.getDisplayName());
        mainActivity.glideAvatar(me, (ImageView) mainView.findViewById(R.id.my_avatar));
        mainActivity.glideAvatar(opponent, (ImageView) mainView.findViewById(R.id.second_avatar));
        // Both devices agree on who shoots first.
        if (me.getParticipantId().compareTo(opponent.getParticipantId()) < 0) {
            setupMyKick();
        } else {
            setupMySave();
        }
    }

    @Override
    public void onSecondPlayerLeftRoom() {
        // isAdded guards the Toast and goBack against a fragment that is no longer attached to its
        // activity.
        if (!finished && isAdded()) {
            Toast.makeText(mainActivity.getApplicationContext(), R.string.opponent_left, Toast.LENGTH_LONG).show();
            mainActivity.goBack();
        }
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        // The layout is byte 0 for the type, then x and y as big-endian ints (ByteBuffer's
        // default). Data shorter than 9 bytes makes getInt throw BufferUnderflowException.
        ByteBuffer byteBuffer = ByteBuffer.wrap(realTimeMessage.getMessageData());
        byte type = byteBuffer.get();
        int x = byteBuffer.getInt();
        int y = byteBuffer.getInt();
        if (type == SHOT) {
            opponentShot(x, y, true);
        } else if (type == SAVE) {
            opponentSave(x, y, true);
        }
    }

    @Override
    public int getVariant() {
        return GoogleGamesVariants.PENALTIES_VARIANT;
    }

    @Override
    void afterMyShot(int x, int y) {
        send(SHOT, x, y);
    }

    @Override
    protected void afterMySave(int ballX, int ballY) {
        send(SAVE, ballX, ballY);
    }

    private void send(byte type, int x, int y) {
        // 9 bytes are one type byte plus two 4-byte ints, so array() returns exactly the bytes
        // written.
        ByteBuffer byteBuffer = ByteBuffer.allocate(9);
        byteBuffer.put(type);
        byteBuffer.putInt(x);
        byteBuffer.putInt(y);
        multiplayerGameInterface.sendReliableMessage(byteBuffer.array());
    }

    @Override
    protected void onMatchFinished(boolean userIsWinner) {
        // The room is left before the result is shown, so the opponent's own exit no longer
        // triggers the opponent-left toast.
        endGame();
        if (userIsWinner) {
            // Only a win stores a pack, and it is stored before the result panel appears.
            mainActivity.getAppManager().getMyPacksDao().insertCase(PrizeGenerator.getPrizeForOnlineOnePenaltyWin());
        }
        showResult(getString(userIsWinner ? R.string.you_win_icon_pack : R.string.not_this_time));
    }

    /**
     * Leaves the room once the shoot-out is over, so the other player leaving is no longer
     * reported.
     */
    protected void endGame() {
        finished = true;
        // onStop calls leaveGameRoom again when the screen stops.
        multiplayerGameInterface.leaveGameRoom();
    }

    /**
     * Shows the result panel; its button closes the screen.
     */
    protected void showResult(String text) {
        // The progress panel is reused as the result panel: the spinner is hidden and the text
        // shows the result.
        mainView.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        ((TextView) mainView.findViewById(R.id.progress_text)).setText(text);
        Button button = mainView.findViewById(R.id.play_next_match);
        button.setText(R.string.ok);
        button.setOnClickListener(v -> mainActivity.goBack());
    }

    @Override
    public void onStop() {
        // The room is left whenever the screen stops, including in the middle of a shoot-out.
        if (multiplayerGameInterface != null) {
            multiplayerGameInterface.leaveGameRoom();
        }
        super.onStop();
    }
}
