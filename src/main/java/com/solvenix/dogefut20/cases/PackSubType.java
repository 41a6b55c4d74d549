/*
 * Finer classification of a Case than CaseType, adding league, nation, plus, position, attribute
 * and special pack kinds.
 */
package com.solvenix.dogefut20.cases;

public enum PackSubType {
    CLASSIC_PACK,
    SCRATCH,
    CASE,
    LLAMA,
    WHEEL,
    PLAYER_PICK,
    LEAGUE_PACK,
    NATION_PACK,
    PLUS_PACK,
    POSITION_PACK,
    ATTRIBUTES_PACK,
    SPECIAL_PACK
}
