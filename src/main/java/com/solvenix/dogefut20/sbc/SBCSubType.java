/*
 * Categories that split the top-level challenges into separately filtered lists.
 */
package com.solvenix.dogefut20.sbc;

public enum SBCSubType {
    ICONS, LEAGUES, POTM, FLASHBACK, FIVE_DRAGONS, OTHERS
}
