package com.solvenix.dogefut20.gamemodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * League codes are display labels, so leagues are found by their numeric id here rather than
 * through the code lookup of AbstractDao.findById.
 */
public class LeagueDao extends AbstractDao<League> {

    private Map<Integer, League> leagueIds = new HashMap<>();

    public LeagueDao(List<League> list) {
        super(list);
        for (League league : list) {
            leagueIds.put(league.id, league);
        }
    }

    @Override
    public League findById(int id) {
        return leagueIds.get(id);
    }
}
