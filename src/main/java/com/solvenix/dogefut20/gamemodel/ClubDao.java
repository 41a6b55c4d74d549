package com.solvenix.dogefut20.gamemodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Club codes are display labels, so clubs are found by their numeric id here rather than through
 * the code lookup of AbstractDao.findById.
 */
public class ClubDao extends AbstractDao<Club> {

    private Map<Integer, Club> clubIds = new HashMap<>();
    private List<Club> clubsWithBadges = new ArrayList<>();

    public ClubDao(List<Club> list) {
        super(list);
        for (Club club : list) {
            clubIds.put(club.id, club);
            if (club.png) {
                clubsWithBadges.add(club);
            }
        }
    }

    @Override
    public Club findById(int id) {
        return clubIds.get(id);
    }

    /**
     * Clubs that have a badge png, in list order.
     */
    public List<Club> getClubWithBadgesList() {
        return clubsWithBadges;
    }
}
