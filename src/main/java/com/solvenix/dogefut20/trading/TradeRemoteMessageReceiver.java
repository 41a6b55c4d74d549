/*
 * Callbacks for messages arriving from the other trader: game start, proposal, accept, reject and
 * confirmation steps, live card and money edits, chat, emoticons and disconnect. TradePresenter
 * implements it and applies its trade state checks to each message.
 */
package com.solvenix.dogefut20.trading;

import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.googlegames.SimpleParticipant;

import java.util.List;

public interface TradeRemoteMessageReceiver {
    void startGame(SimpleParticipant thisParticipant, SimpleParticipant opponentParticipant);

    void receiveProposal(List<InventoryCard> cards, long moneyProposal);

    void receiveAcceptTrade();

    void receiveRejectTrade();

    void receiveTradeConfirmation();

    void secondTraderDisconnectedFromRoom();

    void receiveChatMessage(ChatMessage chatMessage);

    void receiveThumbUp(int participantIndex, Emoticon emoticon);

    void receiveMoney(long money);

    void receiveCards(List<InventoryCard> cards);

    void receiveRemoveCard(int inventoryId);
}
