/*
 * Kinds of simulated events; MatchSimulationResult filters on each of them.
 */
package com.solvenix.dogefut20.simulation.engine;

public enum MatchEventType
{
    GOAL, YELLOW_CARD, RED_CARD, INJURY
}
