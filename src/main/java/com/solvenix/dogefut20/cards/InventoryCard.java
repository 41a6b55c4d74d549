package com.solvenix.dogefut20.cards;

import com.solvenix.dogefut20.gamemodel.Card;

/**
 * An owned card. inventoryId 0 means the card is not in the inventory, guid is its market listing
 * key and changedPosition is null unless a position-change card was applied.
 */
public class InventoryCard {
    public Card card;
    public int inventoryId;
    public String guid;
    public boolean onSale;
    public boolean favorite;
    public String changedPosition;

    /**
     * The changed position if there is one, else the card's own position.
     */
    public String getChangedPosition() {
        return changedPosition != null ? changedPosition : card.position;
    }

    public int getPrice() {
        return card.getPrice();
    }
}
