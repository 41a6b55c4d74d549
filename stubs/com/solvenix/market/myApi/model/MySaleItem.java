// Stand-in for the model classes of the game's own backend client (not served here); filled by the in-process MyApi stand-in.
package com.solvenix.market.myApi.model;

public class MySaleItem {
    private final String itemGuid;
    private final Integer itemId;
    private final Integer price;
    private final Long buyDate;

    public MySaleItem(String itemGuid, Integer itemId, Integer price, Long buyDate) {
        this.itemGuid = itemGuid;
        this.itemId = itemId;
        this.price = price;
        this.buyDate = buyDate;
    }

    public String getItemGuid() {
        return itemGuid;
    }

    public Integer getItemId() {
        return itemId;
    }

    public Integer getPrice() {
        return price;
    }

    public Long getBuyDate() {
        return buyDate;
    }
}
