/*
 * Builds the two seeded drawers of a draft: formations, and the card and manager choices.
 */
package com.solvenix.dogefut20.squadbuilder;

import com.solvenix.dogefut20.gamemodel.SBFormation;

public interface DraftDrawersFactory {

    DraftDrawer createDrawDrawer(int seed, SBFormation formation);

    DraftFormationDrawer createFormationDrawer(int seed);
}
