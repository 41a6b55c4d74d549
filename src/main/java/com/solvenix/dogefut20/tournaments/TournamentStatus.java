package com.solvenix.dogefut20.tournaments;

/**
 * Where the player stands in one tournament. WAIT_FOR_PLAYERS is entered with a team and waits
 * for the round of 16; each WATCHED step means that round's match was watched, so the next round is
 * due. The ordinal is the value stored in RoomStatus.status.
 */
public enum TournamentStatus {
    READY_TO_ADD, WAIT_FOR_PLAYERS, WATCHED1, WATCHED2, WATCHED3, FINISHED
}
