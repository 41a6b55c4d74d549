package com.solvenix.dogefut20.squadbuilder;

import com.solvenix.dogefut20.gamemodel.Card;

import java.util.List;

/**
 * The seeded choices of one draft in one formation: five cards for every slot and five managers.
 * The same seed and formation always give the same choices, so a resumed draft offers what it
 * offered before.
 */
public interface DraftDrawer {

    /**
     * Must run before the getters.
     */
    void draw();

    List<Card> getCards(int slotIndex);

    /**
     * Manager candidates as nation ids.
     */
    List<Integer> getManagers();
}
