/*
 * Adapts the generic market purchase to player cards: the card's id identifies it on the market,
 * and the inherited getPrice charges the settled price.
 */
package com.solvenix.dogefut20.market;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.Card;

/**
 * Market purchase of a player card.
 */
public class MarketCardManager extends MarketCardManagerBase<Card> {

    public MarketCardManager(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public int getId(Card card) {
        return card.id;
    }

    @Override
    public void addToInventory(Card card) {
        cardService.addToInventory(card);
    }
}
