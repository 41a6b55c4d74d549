/*
 * Carries a two-player card trade over a real-time multiplayer session by turning each trade
 * action into one fixed-layout binary message and back again. Every outgoing action, such as
 * accepting, proposing, chatting or sending money, goes through the five-argument sendMessage.
 * That method writes a 14-byte header (type char, int id, long money, emoticon byte), adds 12
 * bytes per card, and hands the array to the shared MultiplayerGameInterface as a reliable
 * message. onRealTimeMessageReceived reads the same layout back, looks up card ids through the
 * card DAO and routes the result by type letter to the TradeRemoteMessageReceiver.
 * setMultiplayerGameInterface must be called before any send, leave or start call, because they
 * all use that interface.
 */
package com.solvenix.dogefut20.trading;

import android.util.Log;
import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.googlegames.MultiplayerGame;
import com.solvenix.dogefut20.googlegames.MultiplayerGameInterface;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GoogleGamesTradeModel implements MultiplayerGame, TradeModel {
    private MainActivity mainActivity;
    private TradeRemoteMessageReceiver tradeRemoteMessageReceiver;
    private MultiplayerGameInterface multiplayerGameInterface;

    /**
     * Log tag shared by every log call in this class.
     */
    static final String TAG = "smok";

    public GoogleGamesTradeModel(MainActivity mainActivity, TradeRemoteMessageReceiver tradeRemoteMessageReceiver) {
        this.mainActivity = mainActivity;
        this.tradeRemoteMessageReceiver = tradeRemoteMessageReceiver;
    }

    @Override
    public void setMultiplayerGameInterface(MultiplayerGameInterface multiplayerGameInterface) {
        this.multiplayerGameInterface = multiplayerGameInterface;
    }

    /*
     * COMMUNICATIONS SECTION. Methods that implement the game's network protocol.
     */

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        final byte[] buf = rtm.getMessageData();
        final ByteBuffer bb = ByteBuffer.wrap(buf);

        // A* - Accept the trade
        // R* - Reject the trade
        // C* - Confirm the trade
        // D* - Remove card at given position
        // B - chat message
        // X int (id) int(inventory_id) int(changedPosition) * - card
        // M long - change money
        // P - proposal
        // U byte - thumb up

        if(buf.length < 14 || (buf.length - 14) % 12 != 0) {
            return;
        }

        List<InventoryCard> cards = new ArrayList<>();
        // Fields are read in the same order and widths that sendMessage writes them, using
        // ByteBuffer's default big-endian order on both sides. Every header field is read for
        // every type, even though each type uses only some of them.
        char messageType = (char) bb.get();
        int id = bb.getInt(); //number of card to remove if messageType == 'D'
        long money = bb.getLong();
        byte thumbType = bb.get();

        Log.i(TAG, "received message:" + messageType);
        Log.i(TAG, "received money:" + money);
        Log.i(TAG, "received id:" + id);

        // Cards are looked up for every message type before the switch. One unknown card id
        // therefore aborts the whole message, even for types that ignore cards, and it also shows
        // an error, leaves the room and navigates back.
        while(bb.remaining() >= 12) {
            InventoryCard inventoryCard = new InventoryCard();
            int cardId = bb.getInt();
            int inventoryId = bb.getInt();
            int changedPosition = bb.getInt();
            inventoryCard.card = mainActivity.getAppManager().getCardDao().findById(cardId);
            inventoryCard.inventoryId = inventoryId;
            if(inventoryCard.card == null) {
                Log.i(TAG, "Card not found, id:" + cardId);
                handleCardNotFound();
                return;
            } else {
                // A value of -1 marks a card with no changed position. Any other value is an index
                // that SquadBuilder.getPosByIndex turns back into a position, mirroring
                // getIndexOfPos on the sending side.
                if(changedPosition != -1) {
                    Log.i(TAG, "Changed position: " + changedPosition);
                    inventoryCard.changedPosition = SquadBuilder.getPosByIndex(changedPosition);
                    Log.i(TAG, "Changed position2: " + inventoryCard.changedPosition);
                }
                Log.i(TAG, "Card: " + cardId);
                cards.add(inventoryCard);
            }

        }

        // Type letters not listed here are parsed but have no effect.
        switch (messageType) {
            case 'A':
                tradeRemoteMessageReceiver.receiveAcceptTrade();
                break;

            case 'R':
                tradeRemoteMessageReceiver.receiveRejectTrade();
                break;

            case 'D':
                tradeRemoteMessageReceiver.receiveRemoveCard(id);
                break;

            case 'X':
                tradeRemoteMessageReceiver.receiveCards(cards);
                break;

            case 'C':
                tradeRemoteMessageReceiver.receiveTradeConfirmation();
                break;

            case 'B':
                // For chat messages the id field carries a MessageType ordinal, so both peers need
                // the same enum order. Out-of-range values are logged and dropped.
                MessageType[] messageTypes = MessageType.values();
                if(id < 0 || id >= messageTypes.length) {
                    Log.i(TAG, "Unknown chat message type: " + id);
                    break;
                }
                ChatMessage chatMessage = new ChatMessage(messageTypes[id]);
                // When the message carried no cards, cards stays null on the ChatMessage rather
                // than becoming an empty list.
                if(!cards.isEmpty()) {
                    chatMessage.cards = new ArrayList<>();
                    for(InventoryCard inventoryCard: cards) {
                        chatMessage.cards.add(inventoryCard.card);
                    }
                }
                tradeRemoteMessageReceiver.receiveChatMessage(chatMessage);
                break;

            case 'P':
                tradeRemoteMessageReceiver.receiveProposal(cards, money);
                break;

            case 'U':
                Emoticon[] emoticons = Emoticon.values();
                // thumbType is a signed byte, hence the negative check. For this type the id field
                // carries the proposal position.
                if(thumbType < 0 || thumbType >= emoticons.length) {
                    Log.i(TAG, "Unknown emoticon: " + thumbType);
                    break;
                }
                tradeRemoteMessageReceiver.receiveThumbUp(id, emoticons[thumbType]);
                break;

            case 'M':
                tradeRemoteMessageReceiver.receiveMoney(money);
                break;
        }
    }

    /**
     * Shared bail-out when an incoming card is not found locally: the user sees a toast, the room
     * is left and the screen goes back.
     */
    public void handleCardNotFound() {
        Toast.makeText(mainActivity.getApplicationContext(), R.string.unknown_card, Toast.LENGTH_LONG).show();
        leaveTradeRoom();
        mainActivity.goBack();
    }

    @Override
    public void onStartGame() {
        tradeRemoteMessageReceiver.startGame(multiplayerGameInterface.getParticipant(),
                multiplayerGameInterface.getSecondParticipant());
    }

    @Override
    public void onSecondPlayerLeftRoom() {
        tradeRemoteMessageReceiver.secondTraderDisconnectedFromRoom();
    }

    @Override
    public void leaveTradeRoom() {
        multiplayerGameInterface.leaveGameRoom();
    }

    /**
     * Header-only message with no cards, zero money and zero id.
     */
    public void sendMessage(char messageType) {
        sendMessage(messageType, null, 0, 0);
    }

    public void sendMessage(char messageType, List<InventoryCard> cards, long money, int id) {
        // Messages other than thumbs still fill the emoticon byte, using VERY_HAPPY. The receiver
        // only reads that byte for 'U'.
        sendMessage(messageType, cards, money, id, Emoticon.VERY_HAPPY);
    }

    public void sendMessage(char messageType, List<InventoryCard> cards, long money, int id, Emoticon emoticon) {
        // Without a network connection nothing is sent, and the trade is abandoned the same way
        // handleCardNotFound does it.
        if(!new ActivityUtils(mainActivity).isNetworkAvailable()) {
            Toast.makeText(mainActivity.getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG).show();
            leaveTradeRoom();
            mainActivity.goBack();
            return;
        }

        if(cards == null) {
            cards = new ArrayList<>();
        }
        // The size matches the receiver's length check exactly: 14 header bytes plus 12 per card,
        // so 3 cards give 50 bytes.
        ByteBuffer bb = ByteBuffer.allocate(14 + cards.size() * 12);

        Log.i(TAG, "send message:" + messageType);
        Log.i(TAG, "send id:" + id);
        Log.i(TAG, "send money:" + money);
        Log.i(TAG, "send emoticon:" + emoticon.ordinal());

        bb.put((byte) messageType);
        bb.putInt(id);
        bb.putLong(money);
        bb.put((byte) emoticon.ordinal());
        for(InventoryCard card: cards) {
            bb.putInt(card.card.id);
            bb.putInt(card.inventoryId);
            // Each card adds three ints: card id, inventory id, and the squad position index from
            // SquadBuilder.getIndexOfPos.
            bb.putInt(SquadBuilder.getIndexOfPos(card.changedPosition));
        }
        multiplayerGameInterface.sendReliableMessage(bb.array());
    }

    @Override
    public void sendAcceptTrade() {
        Log.i(TAG, "sendAcceptTrade");
        sendMessage('A');
    }

    @Override
    public void sendRejectTrade() {
        Log.i(TAG, "sendRejectTrade");
        sendMessage('R');
    }

    @Override
    public void sendCards(List<InventoryCard> cards) {
        sendMessage('X', cards, 0, 0);
    }

    @Override
    public void removeCard(int position) {
        sendMessage('D', null, 0, position);
    }

    @Override
    public void sendChatMessage(ChatMessage chatMessage) {
        // Chat cards are plain Card objects, so each is wrapped in an InventoryCard whose
        // inventory id is set to the card id. The receiving 'B' branch rebuilds only the Card.
        List<InventoryCard> inventoryCards = null;
        if(chatMessage.cards != null) {
            inventoryCards = new ArrayList<>();
            for(Card card: chatMessage.cards) {
                InventoryCard inventoryCard = new InventoryCard();
                inventoryCard.card = card;
                inventoryCard.inventoryId = card.id;
                inventoryCards.add(inventoryCard);
            }
        }
        // The MessageType ordinal travels in the id field, matching the index lookup in the 'B'
        // branch.
        sendMessage('B', inventoryCards, chatMessage.money, chatMessage.messageType.ordinal());
    }

    @Override
    public void sendTradeConfirmation() {
        Log.i(TAG, "sendTradeConfirmation");
        sendMessage('C');
    }

    @Override
    public void sendProposal(List<InventoryCard> cards, long money) {
        sendMessage('P', cards, money, 0);
    }

    @Override
    public void sendThumbUp(int proposalPosition, Emoticon emoticon) {
        // proposalPosition travels in the id field and the emoticon in the emoticon byte.
        sendMessage('U', null, 0, proposalPosition, emoticon);
    }

    @Override
    public void sendMoney(long money) {
        sendMessage('M', null, money, 0);
    }

    @Override
    public int getVariant() {
        return GoogleGamesVariants.TRADE_VARIANT;
    }
}
