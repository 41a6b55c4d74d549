/*
 * Serves as both the presenter and the grid's interface. createAdapter filters the owned
 * position-change items and keeps them in posCards. onItemClick indexes that same list, so it
 * relies on createAdapter having run. A tap sets positionTo on the card through CardService,
 * removes the item used and returns to the previous screen.
 */
package com.solvenix.dogefut20.cards;

import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.PosCardsAdapter;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.framework.StackablePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the owned position-change cards that start from the card's current position. Tapping one
 * gives the card the new position and uses the item up.
 */
public class PositionChangePresenter implements StackablePresenter, GridFragment.GridFragmentInterface {

    private MainActivity mainActivity;
    private InventoryCard inventoryCard;
    private List<InventoryItem> posCards;

    public PositionChangePresenter(MainActivity mainActivity, InventoryCard inventoryCard) {
        this.mainActivity = mainActivity;
        this.inventoryCard = inventoryCard;
    }

    @Override
    public Fragment createFragment() {
        return GridFragment.newInstance(this, R.string.you_have_no_pos_card);
    }

    @Override
    public ListAdapter createAdapter(GridView gridView) {
        // The list is rebuilt each time the grid is set up, so tap positions match the adapter's
        // current items.
        posCards = new ArrayList<>();
        for (InventoryItem item : mainActivity.getAppManager().getCardService().getInventoryCardPosList()) {
            // Matching uses the current position: after a change from ST to CF, only cards
            // starting from CF are listed.
            if (item.positionChangeCard.positionFrom.equals(inventoryCard.getChangedPosition())) {
                posCards.add(item);
            }
        }
        return new PosCardsAdapter(posCards, mainActivity, gridView);
    }

    @Override
    public void onItemClick(int position) {
        InventoryItem posCard = posCards.get(position);
        CardService cardService = mainActivity.getAppManager().getCardService();

        cardService.updateChangedPosition(inventoryCard, posCard.positionChangeCard.positionTo);
        // Each item is consumed by one change.
        cardService.removeInventoryItem(posCard);
        mainActivity.goBack();
    }
}
