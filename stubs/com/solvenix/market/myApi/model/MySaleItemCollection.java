// Stand-in for the model classes of the game's own backend client (not served here); filled by the in-process MyApi stand-in.
package com.solvenix.market.myApi.model;

import java.util.List;

public class MySaleItemCollection {
    private final List<MySaleItem> items;

    public MySaleItemCollection(List<MySaleItem> items) {
        this.items = items;
    }

    public List<MySaleItem> getItems() {
        return items;
    }
}
