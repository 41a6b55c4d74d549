// Stand-in for the model classes of the game's own backend client (not served here); filled by the in-process MyApi stand-in.
package com.solvenix.market.myApi.model;

public class IntegerResult {
    private final Integer result;

    public IntegerResult(Integer result) {
        this.result = result;
    }

    public Integer getResult() {
        return result;
    }
}
