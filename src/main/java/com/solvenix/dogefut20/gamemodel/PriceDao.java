package com.solvenix.dogefut20.gamemodel;

import java.util.Map;

/**
 * Card prices: the base price for the card's overall (its rank in prices.json) times the
 * multiplier of its card type.
 */
public class PriceDao {

    private Map<Integer, Integer> prices;

    public PriceDao(Map<Integer, Integer> prices) {
        this.prices = prices;
    }

    /**
     * An overall missing from the price table gives 0.
     */
    public int getCardPrice(Card card) {
        Integer price = prices.get(card.overall);
        if (price == null) {
            return 0;
        }
        return price * getCardTypeMultiplier(card.cardType);
    }

    /**
     * Non-rare regular and career cards 1, rare regular cards 2, TOTW and FUT Champs cards 3,
     * icons 5 and every other special type 4.
     */
    public static int getCardTypeMultiplier(CardType cardType) {
        if (cardType.isRegular()) {
            return cardType.isRare() ? 2 : 1;
        }
        if (cardType.isCareerCard()) {
            return 1;
        }
        if (cardType.isTotw() || cardType.isRed()) {
            return 3;
        }
        if (cardType.isLegend()) {
            return 5;
        }
        return 4;
    }
}
