/*
 * Holds the final goal counts and the minute-by-minute event list, and answers questions about the
 * first team by scanning every event of every minute. The queries return goals per card id,
 * sent-off and injured players by inventory id, remaining bookings, and whether play went past
 * minute 90. Every query needs list to be non-null, and each matching event needs a player.
 */
package com.solvenix.dogefut20.simulation.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchSimulationResult {

    public int goals1;
    public int goals2;
    public List<OneMatchMinute> list;

    /**
     * Matches on card id, while the other queries key players by inventory id.
     */
    public int howManyCardGoalsForFirstTeam(int cardId) {
        int count = 0;
        for (OneMatchMinute oneMatchMinute : list) {
            for (MatchEvent matchEvent : oneMatchMinute.matchEvents) {
                if (matchEvent.forFirstTeam &&
                        matchEvent.matchEventType == MatchEventType.GOAL &&
                        matchEvent.player.getCardId() == cardId) {
                    count++;
                }
            }
        }
        return count;
    }

    public List<Integer> getRedsInventoryIds() {
        List<Integer> redsInventoryIds = new ArrayList<>();
        for (OneMatchMinute oneMatchMinute : list) {
            for (MatchEvent matchEvent : oneMatchMinute.matchEvents) {
                if (matchEvent.forFirstTeam && matchEvent.matchEventType == MatchEventType.RED_CARD) {
                    redsInventoryIds.add(matchEvent.player.getInventoryId());
                }
            }
        }
        // Second yellows are appended after direct reds, so an id occurs twice if a player has
        // both.
        redsInventoryIds.addAll(getDoubleYellowsInventoryIds());
        return redsInventoryIds;
    }

    public Map<Integer, Integer> getInjuryMapIds() {
        Map<Integer, Integer> result = new HashMap<>();
        for (OneMatchMinute oneMatchMinute : list) {
            for (MatchEvent matchEvent : oneMatchMinute.matchEvents) {
                if (matchEvent.forFirstTeam && matchEvent.matchEventType == MatchEventType.INJURY) {
                    // A later injury to the same player overwrites the earlier match count.
                    result.put(matchEvent.player.getInventoryId(), matchEvent.injuryMatches);
                }
            }
        }
        return result;
    }

    public List<Integer> getDoubleYellowsInventoryIds() {
        List<Integer> doubleYellowsInventoryIds = new ArrayList<>();
        List<Integer> yellowsInventoryIds = new ArrayList<>();
        for (OneMatchMinute oneMatchMinute : list) {
            for (MatchEvent matchEvent : oneMatchMinute.matchEvents) {
                if (matchEvent.forFirstTeam && matchEvent.matchEventType == MatchEventType.YELLOW_CARD) {
                    int inventoryId = matchEvent.player.getInventoryId();
                    // Every yellow after the first is added again: three yellows for id 7 give [7,
                    // 7].
                    if (yellowsInventoryIds.contains(inventoryId)) {
                        doubleYellowsInventoryIds.add(inventoryId);
                    }
                    else {
                        yellowsInventoryIds.add(inventoryId);
                    }
                }
            }
        }
        return doubleYellowsInventoryIds;
    }

    public List<Integer> getYellowsInventoryIds() {
        List<Integer> yellowsInventoryIds = new ArrayList<>();
        for (OneMatchMinute oneMatchMinute : list) {
            for (MatchEvent matchEvent : oneMatchMinute.matchEvents) {
                if (matchEvent.forFirstTeam && matchEvent.matchEventType == MatchEventType.YELLOW_CARD) {
                    Log.i("smok", "smok: " + matchEvent.player + matchEvent.matchEventType.toString());
                    int inventoryId = matchEvent.player.getInventoryId();
                    // A second yellow becomes a red, so the player no longer counts as booked
                    if (yellowsInventoryIds.contains(inventoryId)) {
                        // Boxing selects remove(Object), so the value is removed rather than the
                        // element at that index. Yellows for 5, 5, 5 leave [5].
                        yellowsInventoryIds.remove(new Integer(inventoryId));
                        Log.i("smok", "double red card: " + inventoryId);
                    }
                    else {
                        Log.i("smok", "add: " + inventoryId);
                        yellowsInventoryIds.add(inventoryId);
                    }
                }
            }
        }
        return yellowsInventoryIds;
    }

    public boolean hasExtraTime() {
        for (OneMatchMinute oneMatchMinute : list) {
            // Any minute past 90 means extra time was played.
            if (oneMatchMinute.minute > 90) {
                return true;
            }
        }
        return false;
    }

}
