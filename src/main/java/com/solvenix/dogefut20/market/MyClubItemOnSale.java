/*
 * One club listing in the player's on-sale grid, with its club, price and sold state.
 */
package com.solvenix.dogefut20.market;

import com.solvenix.dogefut20.gamemodel.Club;

public class MyClubItemOnSale {
    public Club club;
    public boolean sold;
    public int price;
    public String guid;
    /**
     * A null value makes MyClubItemsOnSaleAdapter show the not-found label.
     */
    public Integer inventoryItemId;
}
