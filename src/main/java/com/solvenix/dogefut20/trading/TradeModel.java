/*
 * Declares the outgoing actions of one side of a trade: leaving the room, accepting or rejecting,
 * offering or removing cards, chat, confirmation, card-and-money proposals, thumbs-up reactions on
 * a proposal, and money.
 */
package com.solvenix.dogefut20.trading;

import com.solvenix.dogefut20.cards.InventoryCard;

import java.util.List;

/**
 * What the trade presenter sends to the other trader.
 */
public interface TradeModel {
    void leaveTradeRoom();

    void sendAcceptTrade();

    void sendRejectTrade();

    void sendCards(List<InventoryCard> cards);

    void removeCard(int position);

    void sendChatMessage(ChatMessage chatMessage);

    void sendTradeConfirmation();

    void sendProposal(List<InventoryCard> cards, long money);

    void sendThumbUp(int proposalPosition, Emoticon emoticon);

    void sendMoney(long money);
}
