/*
 * Keeps two lists of integer ids in private SharedPreferences, each stored as one comma-separated
 * string such as 3,7,3. Every insert or delete reads the whole list, changes it in memory and
 * writes it back with apply, so the save happens asynchronously. Insert appends and allows
 * duplicates.
 */
package com.solvenix.dogefut20.trading;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the card ids last asked for and the inventory ids last offered, oldest first.
 */
public class TradeDao {

    private static final String PREFS_NAME = "trade";
    private static final String KEY_WANTED = "wanted_cards";
    private static final String KEY_CHOSEN = "chosen_cards";

    private final SharedPreferences prefs;

    public TradeDao(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public List<Integer> getWantedCards() {
        return read(KEY_WANTED);
    }

    public void insertWantedCard(int cardId) {
        insert(KEY_WANTED, cardId);
    }

    public void deleteFromWanted(int cardId) {
        delete(KEY_WANTED, cardId);
    }

    public List<Integer> getChosenCards() {
        return read(KEY_CHOSEN);
    }

    public void insertChosenCard(int inventoryId) {
        insert(KEY_CHOSEN, inventoryId);
    }

    public void deleteFromChosen(int inventoryId) {
        delete(KEY_CHOSEN, inventoryId);
    }

    private void insert(String key, int id) {
        List<Integer> ids = read(key);
        ids.add(id);
        write(key, ids);
    }

    /**
     * Removes every occurrence of the id, not just the first: deleting 3 from 3,7,3 leaves 7. An
     * absent id leaves the list as it was, though it is still written back.
     */
    private void delete(String key, int id) {
        List<Integer> ids = read(key);
        // Boxed, so the id is removed rather than the element at that index.
        while (ids.remove(Integer.valueOf(id))) {
        }
        write(key, ids);
    }

    private List<Integer> read(String key) {
        List<Integer> ids = new ArrayList<>();
        String value = prefs.getString(key, "");
        // A missing or empty value means an empty list; a part that is not a number would make
        // Integer.valueOf throw NumberFormatException.
        if (!value.isEmpty()) {
            for (String id : value.split(",")) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    private void write(String key, List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            // A comma goes only between ids, so an empty list is written as an empty string, which
            // read turns back into an empty list.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        prefs.edit().putString(key, sb.toString()).apply();
    }
}
