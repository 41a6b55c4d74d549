/*
 * Mutable record for one challenge, filled in field by field by SBCManager. Its few methods only
 * derive flags from the fields.
 */
package com.solvenix.dogefut20.sbc;

import com.solvenix.dogefut20.gamemodel.CardType;

import java.util.List;
import java.util.Map;

public class SquadBuilderChallange {
    public String tournamentName;
    public String name;
    public String code;
    public List<SBCRequirement> requirements;
    public SBCSubType sbcSubType;
    public Integer rewardPlayerId;
    public String pack;
    public String formation;
    /**
     * A non-null map marks the challenge as a group, keyed by child code.
     */
    public Map<String, SquadBuilderChallange> childSBCs;
    public boolean reusable;
    public int divisionNum;
    public String tournamentCardImg;
    public int tournamentNum;
    public boolean seasonsMatch;
    public boolean battleShip;
    public boolean futChampionsChallenge;
    public String textColor;
    public List<CardType> allowedCards;
    public boolean allowedCardsCrossed;

    public boolean isBattleShip() {
        return battleShip;
    }

    /**
     * Any challenge with a tournament name counts as a knockout.
     */
    public boolean isKnockoutChallange() {
        return tournamentName != null;
    }

    public boolean isFutChampionsChallenge() {
        return futChampionsChallenge;
    }

    /**
     * A null formation leaves the player free to choose a formation.
     */
    public boolean canChangeFormation() {
        return formation == null;
    }

    public boolean isSeasonsMatch() {
        return seasonsMatch;
    }
}
