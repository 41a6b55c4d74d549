/*
 * Builds a nine-card scratch grid from one card draw. The first three drawn cards each fill three
 * cells, placed in random order, and the fourth drawn card is kept as the guaranteed item.
 * getGuaranteedItem returns null until draw has run.
 */
package com.solvenix.dogefut20.scratches;

import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.draw.DrawCardService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScratchGame {
    private Card guarenteeItem;

    private Case scratchCase;
    private CardDao cardDao;
    private Random rand;

    public ScratchGame(Case scratchCase, CardDao cardDao, Random rand) {
        this.scratchCase = scratchCase;
        this.cardDao = cardDao;
        this.rand = rand;
    }

    public Card getGuaranteedItem() {
        return guarenteeItem;
    }

    public List<Card> draw() {
        List<Card> draw = new DrawCardService(rand, scratchCase, cardDao, new ArrayList<>()).generateScratch();
        List<Card> cards = new ArrayList<>();
        for(Card card : draw)
            cards.add(card);
        // Needs at least four drawn cards. The fourth is kept apart and is never placed in the
        // grid.
        guarenteeItem = cards.get(3);

        List<Card> result = new ArrayList<>();
        // Three copies of card 0 seed the list, so each later random index is always in range for
        // the current size.
        result.add(cards.get(0));
        result.add(cards.get(0));
        result.add(cards.get(0));
        // Each insert index ranges up to the current size, so the card may land before any existing
        // entry or at the end.
        result.add(rand.nextInt(4), cards.get(1));
        result.add(rand.nextInt(5), cards.get(1));
        result.add(rand.nextInt(6), cards.get(1));
        result.add(rand.nextInt(7), cards.get(2));
        result.add(rand.nextInt(8), cards.get(2));
        result.add(rand.nextInt(9), cards.get(2));
        // Always nine entries, three of each of drawn cards 0, 1 and 2, in row-major cell order.
        return result;
    }

}
