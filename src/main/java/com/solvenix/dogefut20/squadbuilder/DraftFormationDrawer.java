package com.solvenix.dogefut20.squadbuilder;

import com.solvenix.dogefut20.gamemodel.SBFormation;

import java.util.List;

/**
 * The seeded choice of formations offered at the start of a draft. The list is never empty.
 */
public interface DraftFormationDrawer {

    List<SBFormation> drawFormations();
}
