/*
 * Marks whether a grid filter has a value chosen (CHOSEN) or not (EMPTY).
 */
package com.solvenix.dogefut20.mycards;

public enum FilterState {
    EMPTY,
    CHOSEN
}
