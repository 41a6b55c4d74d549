/*
 * Public-field holder for one team's display details and squad builder; MatchSimulation pairs two
 * of these.
 */
package com.solvenix.dogefut20.match;

import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

public class TeamSquad {
    public String localImgUrl;
    public SquadBuilder squadBuilder;
    public Card proCard;
    public String avatarUrl;
    public String teamName;
}
