/*
 * Feeds MyCardsFragment with the user's inventory from CardService, filtered, stripped of excluded
 * IDs and sorted. It keeps filter info and grid scroll state across fragment instances. The
 * setters configure picker mode, a position filter and excluded IDs and take effect on the next
 * getItems. In picker mode a tapped card goes to the result receiver and the activity navigates
 * back. createFragment links each new fragment to this presenter.
 */
package com.solvenix.dogefut20.mycards;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.InventoryCardComparator;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyCardsPresenter implements MyCardsFragment.ActivityInterface, StackablePresenter {

    private MainActivity mainActivity;
    private boolean forResult = false;
    /**
     * Empty by default, so nothing is excluded. The setters store the caller's set itself instead
     * of adding to this one.
     */
    private Set<Integer> excludedPlayerIds = new HashSet<>();
    private Set<Integer> excludedInventoryCardIds = new HashSet<>();
    private FiveDragonsResultReceiver<InventoryCard> resultCallback;
    private CardFiltersInfo cardFiltersInfo;
    private Parcelable gridViewState;
    private CardDao itemDao;
    private CardService cardService;

    public MyCardsPresenter(MainActivity mainActivity, boolean favoritesMode) {
        this.mainActivity = mainActivity;
        itemDao = mainActivity.getAppManager().getCardDao();
        cardService = mainActivity.getAppManager().getCardService();
        cardFiltersInfo = mainActivity.getCardFiltersInfo(favoritesMode);
    }

    public void setForResult(FiveDragonsResultReceiver<InventoryCard> resultCallback) {
        forResult = true;
        this.resultCallback = resultCallback;
    }

    public void setPositionFilter(String position) {
        cardFiltersInfo.setPosition(position);
    }

    public void setExcludedInventoryCardIds(Set<Integer> excludedInventoryCardIds) {
        this.excludedInventoryCardIds = excludedInventoryCardIds;
    }

    public void setExcludedPlayerIds(Set<Integer> excludedPlayerIds) {
        this.excludedPlayerIds = excludedPlayerIds;
    }

    @Override
    public List<InventoryCard> getItems() {
        // A card is kept only if it passes the filters and neither its inventory ID nor its player
        // ID is excluded.
        List<InventoryCard> inventoryCards = new ArrayList<>();

        Set<Integer> previousCardIds = new HashSet<>();

        for (InventoryCard inventoryCard : cardService.getInventoryList()) {
            if (cardFiltersInfo.isFulfilled(inventoryCard)
                    && !excludedInventoryCardIds.contains(inventoryCard.inventoryId)
                    && !excludedPlayerIds.contains(inventoryCard.card.playerId)) {

                // In duplicates mode the first card of each card ID is skipped and only later
                // copies are added. Card IDs 7, 7, 7 and 9 yield two cards with ID 7 and none with
                // ID 9.
                if (cardFiltersInfo.getDuplicates()) {
                    int id = inventoryCard.card.id;

                    if (previousCardIds.contains(id)) {
                        inventoryCards.add(inventoryCard);
                    } else {
                        previousCardIds.add(id);
                    }
                } else {
                    inventoryCards.add(inventoryCard);
                }
            }
        }
        // Sorting happens after filtering, by the filter's current grid sort.
        Collections.sort(inventoryCards, new InventoryCardComparator(cardFiltersInfo.getGridSort()));
        return inventoryCards;
    }

    @Override
    public int getNumColumns() {
        return new ActivityUtils(mainActivity).getStdNumColumns();
    }

    @Override
    public CardFiltersInfo getItemFilterInfo() {
        return cardFiltersInfo;
    }

    @Override
    public ProgressItemsCreator getProgressItemsManager() {
        // Each call builds a new creator over the card service and the full card list from the
        // DAO.
        ProgressItemsCreator progressItemsCreator = new ProgressItemsCreator(cardService, itemDao.getList());

        return progressItemsCreator;
    }

    @Override
    public void setGridViewState(Parcelable gridViewState) {
        this.gridViewState = gridViewState;
    }

    @Override
    public Fragment createFragment() {
        MyCardsFragment myCardsFragment = new MyCardsFragment();
        myCardsFragment.activityInterface = this;
        return myCardsFragment;
    }

    @Override
    public List<Card> getAllItems() {
        return cardService.getMyUniqueCardsForFilters();
    }

    @Override
    public Parcelable getGridViewState() {
        return gridViewState;
    }

    @Override
    public boolean isForResult() {
        return forResult;
    }

    @Override
    public void returnWithResult(InventoryCard inventoryCard) {
        // The receiver is optional, but goBack runs in every case.
        if (resultCallback != null) {
            resultCallback.onResultReceive(inventoryCard);
        }
        mainActivity.goBack();
    }

    @Override
    public void takeScreenshot() {
        mainActivity.takeScreenShot();
    }

    @Override
    public boolean isNameToGuess(Card card) {
        // True when the card service has no true name for the player.
        return !cardService.hasTrueName(card.playerId);
    }

    @Override
    public boolean isFiltered() {
        return cardFiltersInfo.isFiltered();
    }
}
