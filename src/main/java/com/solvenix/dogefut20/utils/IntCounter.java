/*
 * Counts occurrences of keys in a HashMap, where a key that is absent counts as zero.
 */
package com.solvenix.dogefut20.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IntCounter<T> {

    private final Map<T, Integer> map = new HashMap<>();

    public void add(T t) {
        Integer val = map.get(t);
        if (val == null) {
            map.put(t, 1);
        } else {
            map.put(t, val + 1);
        }
    }

    /**
     * Adds x to the count, starting from x for a new key. A negative x lowers the count, and a
     * count can reach zero or below without the key being removed.
     */
    public void add(T t, int x) {
        Integer val = map.get(t);
        if (val == null) {
            map.put(t, x);
        } else {
            map.put(t, val + x);
        }
    }

    public int getCount(T t) {
        Integer val = map.get(t);
        if (val == null) {
            return 0;
        }
        return val;
    }

    @Override
    public String toString() {
        return map.toString();
    }

    /**
     * Returns the map's live entry view, so changes made through it change the counts.
     */
    public Set<Map.Entry<T, Integer>> getEntrySet() {
        return map.entrySet();
    }

    public void remove(T t) {
        map.remove(t);
    }
}
