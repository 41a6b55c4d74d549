// Stand-in for the model classes of the game's own backend client (not served here); filled by the in-process MyApi stand-in.
package com.solvenix.market.myApi.model;

public class DailyRewardResultNew {
    private final Boolean available;
    private final Integer day;

    public DailyRewardResultNew(Boolean available, Integer day) {
        this.available = available;
        this.day = day;
    }

    public Boolean getAvailable() {
        return available;
    }

    public Integer getDay() {
        return day;
    }
}
