package com.solvenix.dogefut20.simulation.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of one match minute; only minutes with at least one event are kept in a result.
 */
public class OneMatchMinute {
    public int minute;
    public List<MatchEvent> matchEvents = new ArrayList<>();

    public OneMatchMinute(int minute) {
        this.minute = minute;
    }
}
