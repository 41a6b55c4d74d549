/*
 * Picks items at random with probabilities proportional to their weights.
 */
package com.solvenix.dogefut20.utils;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

public class RandomCollection<E> {
    private final NavigableMap<Double, E> map = new TreeMap<Double, E>();
    private final Random random;
    private double total = 0;

    public RandomCollection(Random random) {
        this.random = random;
    }

    /**
     * Each entry is stored under the running total. For weights 2 and 3, the keys are 2.0 and 5.0.
     */
    public void add(double weight, E result) {
        if (weight <= 0) return;
        total += weight;
        map.put(total, result);
    }

    public E next() {
        double value = random.nextDouble() * total;
        // With keys 2.0 and 5.0, a value of 1.5 picks the first item and 4.0 picks the second, so
        // the odds are 2/5 and 3/5. At least one positive weight must have been added first.
        return map.ceilingEntry(value).getValue();
    }
}
