/*
 * Exchanges squads with one opponent over a real-time multiplayer room and starts the match once
 * the opponent's squad arrives. onStartGame sends this player's career card, manager, seed,
 * formation and eleven cards as one binary message. onRealTimeMessageReceived parses the same
 * layout, rebuilds the opponent's squad from the card store and passes it, with the summed seed,
 * to the MatchRemoteMessageReceiver. An unknown card or a bad formation length ends the game
 * through handleCardNotFound. setMultiplayerGameInterface must be called first, since sending,
 * leaving and participant lookups all go through it.
 */
package com.solvenix.dogefut20.simulation;

import android.util.Log;
import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.googlegames.MultiplayerGame;
import com.solvenix.dogefut20.googlegames.MultiplayerGameInterface;
import com.solvenix.dogefut20.match.MatchSquad;
import com.solvenix.dogefut20.match.TeamSquad;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderFactory;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GoogleGamesMatchModel implements MultiplayerGame, MatchModel {
    static final String TAG = "smok";
    private final MainActivity mainActivity;
    private CardService cardService;
    private MatchRemoteMessageReceiver matchRemoteMessageReceiver;
    private MultiplayerGameInterface multiplayerGameInterface;
    private int variant;
    /**
     * Both sides add their own seed to the other's, and integer addition gives the same sum in
     * either order, so both players compute one shared match seed.
     */
    private int seed;

    private TeamSquad teamSquad;

    public GoogleGamesMatchModel(MainActivity mainActivity, MatchRemoteMessageReceiver matchRemoteMessageReceiver, TeamSquad teamSquad, int variant) {
        this.mainActivity = mainActivity;
        this.cardService = mainActivity.getAppManager().getCardService();
        this.matchRemoteMessageReceiver = matchRemoteMessageReceiver;
        this.variant = variant;
        this.seed = mainActivity.rand.nextInt();
        this.teamSquad = teamSquad;
    }

    @Override
    public void setMultiplayerGameInterface(MultiplayerGameInterface multiplayerGameInterface) {
        this.multiplayerGameInterface = multiplayerGameInterface;
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        Log.i(TAG, "onRealTimeMessageReceived");
        MatchSquad matchSquad = new MatchSquad();

        byte[] messageData = realTimeMessage.getMessageData();
        ByteBuffer byteBuffer = ByteBuffer.wrap(messageData);
        List<Integer> cardsIds = new ArrayList<>();
        List<String> cardsPos = new ArrayList<>();

        // Fields are read in the order sendSquad writes them: ten career ints, then manager id,
        // seed, formation length and chars, then card entries. The opponent's career overall is
        // capped at 65.
        int careerOverall = byteBuffer.getInt();
        if(careerOverall > 65){
            careerOverall = 65;
        }
        int careerNationId = byteBuffer.getInt();
        int careerClubId = byteBuffer.getInt();
        String careerPos = SquadBuilder.getPosByIndex(byteBuffer.getInt());

        Card oponentProCard = cardService.getOponentCard(careerOverall, careerNationId, careerClubId, careerPos);
        oponentProCard.setPac(byteBuffer.getInt());
        oponentProCard.setDri(byteBuffer.getInt());
        oponentProCard.setSho(byteBuffer.getInt());
        oponentProCard.setPas(byteBuffer.getInt());
        oponentProCard.setDef(byteBuffer.getInt());
        oponentProCard.setPhy(byteBuffer.getInt());

        matchSquad.managerId = byteBuffer.getInt();
        int seedBySecondPlayer = byteBuffer.getInt();
        int formationStringLength = byteBuffer.getInt();
        // Each char takes 2 bytes, so a length that is negative or exceeds half the remaining
        // bytes can't fit, and the game ends before the array is allocated.
        if (formationStringLength < 0 || formationStringLength > byteBuffer.remaining() / 2) {
            handleCardNotFound(mainActivity);
            return;
        }
        char reversedFormation[] = new char[formationStringLength];
        for (int i = 0; i < reversedFormation.length; i++) {
            reversedFormation[i] = byteBuffer.getChar();
        }
        String formationId = String.valueOf(reversedFormation);
        Log.i(TAG, "Formation "+formationId);
        Log.i(TAG, "ManagerId received:"+matchSquad.managerId);
        Log.i(TAG, "Seed opponent "+seedBySecondPlayer);

        // Remaining bytes are read as 5-byte entries, each an int card id and a position byte. An
        // id of -1 selects the opponent's career card, and a position of -1 is kept as null.
        while (byteBuffer.hasRemaining()){
            int cardId = byteBuffer.getInt();
            byte pos = byteBuffer.get();
            Card card;
            if(cardId == -1){
                card = oponentProCard;
            }else{
                card = mainActivity.getAppManager().getCardDao().findById(cardId);
            }
            Log.i(TAG, "Skin "+cardId);
            if(card == null){
                handleCardNotFound(mainActivity);
                return;
            }
            cardsIds.add(card.id);
            String posStr = null;
            if(pos != -1) {
                posStr = SquadBuilder.getPosByIndex(pos);
            }
            if(pos == -1){
                Log.i(TAG, "Receive Position null:");
            }else{
                Log.i(TAG, "Pos not null:"+pos+" "+posStr);
            }
            cardsPos.add(posStr);
        }

        // The opponent's name and avatar come from the room's second participant, not from the
        // message.
        TeamSquad opponentSquad = new TeamSquad();
        opponentSquad.avatarUrl = multiplayerGameInterface.getSecondParticipant().getIconImageUrl();
        opponentSquad.teamName = multiplayerGameInterface.getSecondParticipant().getDisplayName();
        opponentSquad.proCard = oponentProCard;
        opponentSquad.squadBuilder = SquadBuilderFactory.createSquadFromCards(
                mainActivity.getAppManager().getFormationDao().get(formationId),
                cardsIds, cardsPos,
                cardService,
                cardsIds.size()>11,
                false,
                oponentProCard,
                matchSquad.managerId);

        matchRemoteMessageReceiver.startGame(opponentSquad, seed+seedBySecondPlayer, multiplayerGameInterface.getParticipant(), multiplayerGameInterface.getSecondParticipant());
    }

    @Override
    public void onSecondPlayerLeftRoom() {
        matchRemoteMessageReceiver.secondPlayerDisconnectedFromRoom();
    }

    /**
     * Shows a toast, leaves the room and returns to the main screen whenever a received message
     * can't become a squad.
     */
    public void handleCardNotFound(MainActivity mainActivity){
        Toast.makeText(mainActivity.getApplicationContext(), R.string.unknown_card, Toast.LENGTH_SHORT).show();
        leaveGameRoom();
        mainActivity.gotoMainScreen();
    }

    public void sendSquad(){

        SquadBuilder squadBuilder = teamSquad.squadBuilder;
        Log.i(TAG, "match");

        Log.i(TAG, "my seed: "+seed);


        // Capacity is 2 bytes per formation char, plus 52 for the 13 ints, plus 55 for eleven
        // 5-byte card entries, so a 5-char formation needs 117 bytes.
        String formationId = squadBuilder.getFormation().name;

        // 13 ints, the formation chars and 11 cards of (int id + byte position)
        ByteBuffer bb = ByteBuffer.allocate(formationId.length()*2+12+55+40);

        // Without a career card, fixed defaults are sent for every career field.
        Card careerCard = cardService.getCareerCard();

        bb.putInt(careerCard!=null ? careerCard.overall : 40);
        bb.putInt(careerCard!=null ? careerCard.nationId : 14);
        bb.putInt(careerCard!=null ? careerCard.clubId : 1);
        bb.putInt(SquadBuilder.getIndexOfPos(careerCard!=null ? careerCard.position : "ST"));
        bb.putInt(careerCard!=null ? careerCard.getPac() : 30);
        bb.putInt(careerCard!=null ? careerCard.getDri() : 30);
        bb.putInt(careerCard!=null ? careerCard.getSho() : 30);
        bb.putInt(careerCard!=null ? careerCard.getPas() : 30);
        bb.putInt(careerCard!=null ? careerCard.getDef() : 30);
        bb.putInt(careerCard!=null ? careerCard.getPhy() : 30);


        bb.putInt(squadBuilder.getManagerId());
        bb.putInt(seed);
        bb.putInt(formationId.length());
        for (int i = 0; i < formationId.length(); i++) {
            bb.putChar(formationId.charAt(i));
        }

        // Exactly eleven slots are written, matching the capacity above, and a null position goes
        // out as -1.
        for (int i = 0; i < 11; i++) {
            SBCard card = squadBuilder.getCardAt(i);
            int cardId = card.getCardId();
            String pos = card.getPosition();
            bb.putInt(cardId);
            bb.put((byte)(pos!=null?SquadBuilder.getIndexOfPos(pos):-1));
        }

        // The whole backing array is sent, and it holds exactly the written bytes because capacity
        // was sized to fit.
        multiplayerGameInterface.sendReliableMessage(bb.array(), 5, null);
    }

    @Override
    public int getVariant() {
        return variant;
    }

    /**
     * Sending starts when the room signals the game start; the match itself begins only once the
     * opponent's message arrives.
     */
    @Override
    public void onStartGame() {
        sendSquad();
    }

    @Override
    public void leaveGameRoom() {
        multiplayerGameInterface.leaveGameRoom();
    }
}
