/*
 * Screen operations the trade presenter drives: showing both traders' statuses, the opponent's
 * cards, money and chat, adding picks from the chooser screens, and marking completion.
 * onBackPressed returns the view's answer, which the presenter passes on unchanged.
 */
package com.solvenix.dogefut20.trading;

import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.googlegames.SimpleParticipant;

import java.util.List;

public interface TradeView {
    void refreshStatues(TradeState tradeState, TradeState tradeStateSecondTrader);
    void completeTrade();
    void showMoney(long money);
    void startGame(SimpleParticipant me, SimpleParticipant him);
    void addOpponentCards(List<InventoryCard> cards, boolean proposal);
    void removeOpponentCard(int inventoryCard);
    void showOpponentChatMessage(ChatMessage chatMessage);
    void addInventoryCardsFromSelector(List<InventoryCard> inventoryCards);
    void addCardsFromSelector(List<Card> inventoryCards);
    void thumbUp(int participantIndex, Emoticon emoticon);
    boolean onBackPressed();
}
