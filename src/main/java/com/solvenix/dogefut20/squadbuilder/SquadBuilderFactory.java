package com.solvenix.dogefut20.squadbuilder;

import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.SBFormation;

import java.util.List;

/**
 * Fills a SquadBuilder from stored ids. Id i goes to slot i; ids beyond the slot count are
 * ignored, 0 leaves a slot empty and -1 stands for the career (or opponent's pro) card.
 */
public class SquadBuilderFactory {

    /**
     * A null list gives an empty squad. An inventory id that no longer resolves (the card was
     * sold) leaves its slot empty.
     */
    public static SquadBuilder createSquadFromInventory(SBFormation formation, List<Integer> inventoryIds,
                                                        CardService cardService, boolean withBench, boolean flag) {
        SquadBuilder squadBuilder = new SquadBuilder(formation, withBench, flag);
        if (inventoryIds == null) {
            return squadBuilder;
        }
        for (int i = 0; i < inventoryIds.size() && i < squadBuilder.getSlotsCount(); i++) {
            int inventoryId = inventoryIds.get(i);
            if (inventoryId == -1) {
                Card careerCard = cardService.getCareerCard();
                if (careerCard != null) {
                    squadBuilder.putCard(i, CardUtils.cardToSBCard(cardService, careerCard, -1, true, null));
                }
            } else if (inventoryId != 0) {
                InventoryCard inventoryCard = cardService.getInventoryCard(inventoryId);
                if (inventoryCard != null) {
                    squadBuilder.putCard(i, CardUtils.cardToSBCard(cardService, inventoryCard.card,
                            inventoryId, true, inventoryCard.changedPosition));
                }
            }
        }
        return squadBuilder;
    }

    /**
     * positions, if not null, holds a changed position (or null) per id. A null id list gives an
     * empty squad.
     */
    public static SquadBuilder createSquadFromCards(SBFormation formation, List<Integer> cardIds,
                                                    List<String> positions, CardService cardService,
                                                    boolean withBench, boolean flag, Card proCard,
                                                    int managerId) {
        SquadBuilder squadBuilder = new SquadBuilder(formation, withBench, flag);
        squadBuilder.setManagerId(managerId);
        if (cardIds == null) {
            return squadBuilder;
        }
        for (int i = 0; i < cardIds.size() && i < squadBuilder.getSlotsCount(); i++) {
            int cardId = cardIds.get(i);
            if (cardId == 0) {
                continue;
            }
            Card card = cardId == -1 ? proCard : cardService.getCardDao().findById(cardId);
            if (card != null) {
                String position = positions != null ? positions.get(i) : null;
                squadBuilder.putCard(i, CardUtils.cardToSBCard(cardService, card, cardId == -1 ? -1 : 0,
                        true, position));
            }
        }
        return squadBuilder;
    }
}
