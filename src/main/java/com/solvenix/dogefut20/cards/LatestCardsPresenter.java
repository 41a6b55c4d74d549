/*
 * Shows a grid of cards taken from the full card list by id range and sorted by descending id,
 * using CardAdapter. When no card matches, the grid shows the no-cards text.
 */
package com.solvenix.dogefut20.cards;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.CardAdapter;
import com.solvenix.dogefut20.app.GameConfig;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The newest cards: those with an id from GameConfig.FIRST_LATEST_CARD_ID to LAST_LATEST_CARD_ID,
 * newest first.
 */
public class LatestCardsPresenter implements StackablePresenter {

    private MainActivity mainActivity;

    public LatestCardsPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Fragment createFragment() {
        // The lambda runs only when the GridFragment builds its grid, so the card list is read at
        // that point.
        return GridFragment.newInstance(gridView -> new CardAdapter(getLatestCards(), mainActivity,
                mainActivity.getAppManager().getCardService(), gridView), R.string.no_cards);
    }

    private List<Card> getLatestCards() {
        List<Card> cards = new ArrayList<>();
        for (Card card : mainActivity.getAppManager().getCardDao().getList()) {
            // Both bounds are inclusive: a range of 100 to 105 gives up to six cards.
            if (card.id >= GameConfig.FIRST_LATEST_CARD_ID && card.id <= GameConfig.LAST_LATEST_CARD_ID) {
                cards.add(card);
            }
        }
        // card2 goes first, reversing the order of compareInts, so ids 101, 105 and 103 come out
        // as 105, 103, 101.
        Collections.sort(cards, (card1, card2) -> CardService.compareInts(card2.id, card1.id));
        return cards;
    }
}
