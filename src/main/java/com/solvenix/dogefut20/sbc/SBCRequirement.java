/*
 * Contract for every challenge requirement: it gives a text for display and checks whether the
 * current squad meets it.
 */
package com.solvenix.dogefut20.sbc;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

import javax.annotation.Nullable;

public interface SBCRequirement {
    String getRequirementText(@Nullable SquadBuilder squadBuilder, MainActivity mainActivity);

    boolean isFulfilled(SquadBuilder squadBuilder, MainActivity mainActivity);
}
