/*
 * Works out bulk selling and its summary over the inventory list that CardService provides. Modes
 * 0 to 2 target every bronze, silver or gold card, and modes 3 to 5 target only duplicates of
 * those tiers. A card counts as a duplicate when it has the same card id as the entry just before
 * it, so this relies on the list keeping equal cards next to each other. Favorite and on-sale
 * entries are never offered or counted. getStats returns its six buckets in the same order as the
 * mode numbers.
 */
package com.solvenix.dogefut20.cards;

import java.util.Arrays;
import java.util.List;

public class MultiSellService {
    private CardService cardService;

    public MultiSellService(CardService cardService) {
        this.cardService = cardService;
    }

    public interface MultiSellCallBack {
        /**
         * Returns true when the card was sold, which makes removeCards stop.
         */
        boolean sellCard(InventoryCard inventoryCard);
    }

    /**
     * Offers eligible cards to the callback in list order and returns after the first one it
     * reports as sold, so at most one card is sold per call.
     */
    public void removeCards(int mode, MultiSellCallBack multiSellCallBack) {
        List<InventoryCard> cardList = cardService.getInventoryList();
        InventoryCard previousCard = null;
        for (InventoryCard inventoryCard : cardList) {
            if (!inventoryCard.favorite && !inventoryCard.onSale) {
                boolean canSell = false;
                if ((inventoryCard.card.isBronze() && mode == 0)
                        || (inventoryCard.card.isSilver() && mode == 1)
                        || (inventoryCard.card.isGold() && mode == 2)
                ) {
                    canSell = true;
                }

                // previousCard is updated for every entry, favorites included. In the list [A
                // favorite, A], the second A is still a duplicate for mode 3 if it is bronze.
                if (previousCard != null && previousCard.card.id == inventoryCard.card.id) {
                    if ((inventoryCard.card.isBronze() && mode == 3)
                            || (inventoryCard.card.isSilver() && mode == 4)
                            || (inventoryCard.card.isGold() && mode == 5)
                    ) {
                        canSell = true;
                    }
                }

                if (canSell) {
                    boolean sold = multiSellCallBack.sellCard(inventoryCard);
                    if (sold) {
                        return;
                    }
                }

            }
            previousCard = inventoryCard;
        }
    }

    /**
     * Index 0 to 2 hold all bronze, silver and gold cards; index 3 to 5 hold the duplicates of
     * each tier, matching the removeCards modes.
     */
    public List<MultiSellStats> getStats() {
        MultiSellStats bronzeStats = new MultiSellStats();
        MultiSellStats silverStats = new MultiSellStats();
        MultiSellStats goldStats = new MultiSellStats();

        MultiSellStats bronzeDoubleStats = new MultiSellStats();
        MultiSellStats silverDoubleStats = new MultiSellStats();
        MultiSellStats goldDoubleStats = new MultiSellStats();
        List<InventoryCard> cardList = cardService.getInventoryList();
        InventoryCard previousCard = null;
        for (InventoryCard inventoryCard : cardList) {
            if (!inventoryCard.favorite && !inventoryCard.onSale) {
                int cardPrice = cardService.getCardPrice(inventoryCard.card);

                if (inventoryCard.card.isBronze()) {
                    addStat(bronzeStats, inventoryCard, cardPrice);
                } else if (inventoryCard.card.isSilver()) {
                    addStat(silverStats, inventoryCard, cardPrice);
                } else if (inventoryCard.card.isGold()) {
                    addStat(goldStats, inventoryCard, cardPrice);
                }

                if (previousCard != null && previousCard.card.id == inventoryCard.card.id) {
                    // same card as the previous one, so it is a duplicate

                    if (inventoryCard.card.isBronze()) {
                        addStat(bronzeDoubleStats, inventoryCard, cardPrice);
                    } else if (inventoryCard.card.isSilver()) {
                        addStat(silverDoubleStats, inventoryCard, cardPrice);
                    } else if (inventoryCard.card.isGold()) {
                        addStat(goldDoubleStats, inventoryCard, cardPrice);
                    }
                }

            }
            previousCard = inventoryCard;

        }

        return Arrays.asList(bronzeStats, silverStats, goldStats,
                bronzeDoubleStats, silverDoubleStats, goldDoubleStats);
    }

    private void addStat(MultiSellStats stats, InventoryCard inventoryCard, int cardPrice) {
        stats.howManyCards++;
        // Kept as a long so that large inventories cannot overflow the coin total.
        stats.howManySc += cardPrice;
        // bestCard is simply the first card counted in list order; no comparison is made.
        if (stats.bestCard == null) {
            stats.bestCard = inventoryCard;
        }
    }

    public static class MultiSellStats {
        public int howManyCards;
        public long howManySc;
        public InventoryCard bestCard;

        @Override
        public String toString() {
            return howManyCards + "," + howManySc + "," + getBestCardInfo();
        }

        private String getBestCardInfo() {
            if (bestCard != null) {
                return bestCard.card.name + "(" + bestCard.card.overall + ")";
            }
            // With no counted card, toString prints "null" in the third field.
            return null;
        }
    }
}
