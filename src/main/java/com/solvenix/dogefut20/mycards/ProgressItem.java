/*
 * Plain holder of a filter value, counts, progress and image resource ID.
 */
package com.solvenix.dogefut20.mycards;

public class ProgressItem<T> {
    public T value;

    public int all;
    public int have;

    public int progress;

    public int resId;
}
