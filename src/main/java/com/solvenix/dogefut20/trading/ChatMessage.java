/*
 * Holds a message type with optional money and card payload, and builds display text from the
 * type's string resource. For I_NEED_CARD the card names are appended, joined by commas.
 */
package com.solvenix.dogefut20.trading;

import android.app.Activity;

import com.solvenix.dogefut20.gamemodel.Card;

import java.util.List;

public class ChatMessage  {

    public MessageType messageType;
    public long money;
    public List<Card> cards;

    public ChatMessage(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getText(Activity activity) {
        if (messageType == MessageType.I_NEED_CARD) {
            StringBuilder sb = new StringBuilder();
            for (Card card : cards) {
                sb.append(card.name + ",");
            }
            // Drops the trailing comma, so cards A and B give "A,B". The cards list must not be
            // empty.
            sb.deleteCharAt(sb.length() -1);
            return activity.getString(messageType.getResId()) + " " + sb.toString();
        }
        else {
            return activity.getString(messageType.getResId());
        }

    }
}
