/*
 * Names which filter's list is loaded in the filter grid; EMPTY means none.
 */
package com.solvenix.dogefut20.mycards;

public enum FilterGridState {
    EMPTY,
    POSITIONS,
    CARDS,
    OVERALLS,
    NATIONS,
    LEAGUES,
    CLUBS,
    SORT
}
