// Stand-in for the model classes of the game's own backend client (not served here); filled by the in-process MyApi stand-in.
package com.solvenix.market.myApi.model;

public class FinalizeSellResult {
    private final Integer result;

    public FinalizeSellResult(Integer result) {
        this.result = result;
    }

    public Integer getResult() {
        return result;
    }
}
