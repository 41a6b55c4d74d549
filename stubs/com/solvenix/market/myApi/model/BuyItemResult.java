// Stand-in for the model classes of the game's own backend client (not served here); filled by the in-process MyApi stand-in.
package com.solvenix.market.myApi.model;

public class BuyItemResult {
    private final Integer result;
    private final Integer transactionPrice;
    private final Integer bestPrice;

    public BuyItemResult(Integer result, Integer transactionPrice, Integer bestPrice) {
        this.result = result;
        this.transactionPrice = transactionPrice;
        this.bestPrice = bestPrice;
    }

    public Integer getResult() {
        return result;
    }

    public Integer getTransactionPrice() {
        return transactionPrice;
    }

    public Integer getBestPrice() {
        return bestPrice;
    }
}
