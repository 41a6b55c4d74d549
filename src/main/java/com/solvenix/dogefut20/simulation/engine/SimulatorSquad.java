package com.solvenix.dogefut20.simulation.engine;

import com.solvenix.dogefut20.gamemodel.SBCard;

/**
 * One side of a simulated match, as the simulator reads it.
 */
public interface SimulatorSquad {

    int getOverall();

    /**
     * Null for an empty slot.
     */
    SBCard getCardAtIndex(int index);

    int getSho(int index);

    String getFormationPosAtIndex(int index);
}
