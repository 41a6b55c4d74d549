package com.solvenix.dogefut20.cards;

import com.solvenix.dogefut20.gamemodel.Card;

/**
 * Result of a llama draw: the card and the upgrade step (1..3) it is revealed at.
 */
public class LLamaDraw {
    public Card card;
    public int finalUpgrade;
}
