// Stand-in for the model classes of the game's own backend client (not served here); filled by the in-process MyApi stand-in.
package com.solvenix.market.myApi.model;

public class BooleanResult {
    private final Boolean res;

    public BooleanResult(Boolean res) {
        this.res = res;
    }

    public Boolean getRes() {
        return res;
    }
}
