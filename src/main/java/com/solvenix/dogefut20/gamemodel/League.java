package com.solvenix.dogefut20.gamemodel;

/**
 * Its code is the short label shown in filters; LeagueDao finds leagues by id. flagId is the nation
 * whose flag stands for the league.
 */
public class League extends AbstractBean {
    public int id;
    public int flagId;
    public boolean hidden;
    public String name;
    public boolean png;
}
