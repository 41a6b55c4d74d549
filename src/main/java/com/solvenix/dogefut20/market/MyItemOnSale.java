/*
 * One card listing in the player's on-sale list: the card, its inventory entry, the price and the
 * sold state.
 */
package com.solvenix.dogefut20.market;

import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.gamemodel.Card;

public class MyItemOnSale {
    public Card card;
    public boolean sold;
    public int price;
    public String guid;
    public InventoryCard inventoryCard;
}
