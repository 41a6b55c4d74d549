/*
 * Picks a uniformly random list element using the caller's Random, so a seeded Random repeats its
 * picks.
 */
package com.solvenix.dogefut20.utils;

import java.util.List;
import java.util.Random;

public class CollectionUtils {

    /**
     * An empty list throws IllegalArgumentException.
     */
    public static <T> T randomListItem(List<T> list, Random random) {
        return list.get(random.nextInt(list.size()));
    }
}
