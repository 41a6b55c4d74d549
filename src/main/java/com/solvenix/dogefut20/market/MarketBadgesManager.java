/*
 * Adapts the generic market purchase to club badges: the club's id identifies it on the market,
 * and a bought club enters the inventory through addToInventoryItemInner.
 */
package com.solvenix.dogefut20.market;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.gamemodel.Club;

/**
 * Market purchase of a club badge.
 */
public class MarketBadgesManager extends MarketCardManagerBase<Club> {

    public MarketBadgesManager(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public int getId(Club club) {
        return club.id;
    }

    @Override
    public void addToInventory(Club club) {
        cardService.addToInventoryItemInner(club);
    }
}
