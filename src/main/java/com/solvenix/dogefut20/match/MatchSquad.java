/*
 * Plain public-field holder for one side's match data; it has no logic, so callers set and read
 * every field directly.
 */
package com.solvenix.dogefut20.match;

import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

import java.util.List;

public class MatchSquad {
    public String localImgUrl;
    public SquadBuilder squadBuilder;
    public Card proCard;
    public String avatarUrl;
    public String teamName;

    public List<Integer> players;
    public int managerId;

    public String formation;

    public List<String> positions;
}
