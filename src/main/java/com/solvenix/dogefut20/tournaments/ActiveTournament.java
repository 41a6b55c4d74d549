/*
 * Holds one tournament's display data, its single entry requirement, its room and a status, which
 * starts at READY_TO_ADD until code elsewhere changes it.
 */
package com.solvenix.dogefut20.tournaments;

import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.sbc.SBCRequirement;

import java.util.List;

public class ActiveTournament {
    public String name;
    public String cardImg;
    public int num;
    public List<CardType> allowedCards;
    public boolean allowedCardsCrossed;

    public SBCRequirement requirement;

    public String room;

    public TournamentStatus status = TournamentStatus.READY_TO_ADD;
}
