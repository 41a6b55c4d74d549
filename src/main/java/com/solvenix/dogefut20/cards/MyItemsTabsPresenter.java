/*
 * Backs the inventory screen: it creates the tab fragment with itself as data source and
 * implements MyItemsFragment.ActivityInterface on top of AppManager services. Badge and
 * position-card lists come from CardService and are sorted in place before being returned. The
 * pack list is rebuilt on each call from stored MyPack rows, each resolved to its Case by code.
 * openCase checks the card limit before it navigates to a PackOpenPresenter for the chosen owned
 * pack.
 */
package com.solvenix.dogefut20.cards;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.InventoryItemClubComparator;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.cases.CaseService;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.LeagueDao;
import com.solvenix.dogefut20.inventory.InventoryPack;
import com.solvenix.dogefut20.mycases.MyPack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyItemsTabsPresenter implements StackablePresenter, MyItemsFragment.ActivityInterface {
    private MainActivity mainActivity;
    private AppManager appManager;

    public MyItemsTabsPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // The AppManager is read once here, and every service lookup later goes through it.
        this.appManager = mainActivity.getAppManager();
    }

    @Override
    public Fragment createFragment() {
        return MyItemsTabsFragment.newInstance(this);
    }

    @Override
    public CardService getCardService() {
        return appManager.getCardService();
    }

    @Override
    public List<InventoryItem> getInventoryClubList() {
        List<InventoryItem> clubs = getCardService().getInventoryClubList();
        // Sorts the list returned by CardService in place with InventoryItemClubComparator.
        Collections.sort(clubs, new InventoryItemClubComparator());
        return clubs;
    }

    @Override
    public LeagueDao getLeagueDao() {
        return appManager.getLeagueDao();
    }

    @Override
    public List<InventoryItem> getInventoryPosChangeList() {
        List<InventoryItem> inventoryCardPosList = getCardService().getInventoryCardPosList();
        // Orders position-change cards in ascending order of their card id, using
        // CardService.compareInts.
        Collections.sort(inventoryCardPosList, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem o1, InventoryItem o2) {
                return CardService.compareInts(o1.positionChangeCard.id, o2.positionChangeCard.id);
            }
        });
        return inventoryCardPosList;
    }

    @Override
    public void openCase(Case inventoryCase, int myCaseId) {
        // Opening is refused with a short toast once the player count reaches CARD_LIMIT.
        // PackOpenPresenter.isCardLimitExceeded uses the same threshold.
        if(getCardService().getPlayersCount() >= PackOpenFragment.CARD_LIMIT) {
            Toast.makeText(
                    mainActivity.getApplicationContext(),
                    mainActivity.getString(R.string.card_limit_exceeded, PackOpenFragment.CARD_LIMIT),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The non-null myCaseId makes the new presenter treat this as an owned pack, and false
            // is passed for the lighting-round flag.
            mainActivity.gotoPresenter(new PackOpenPresenter(mainActivity, inventoryCase, myCaseId, false));
        }
    }

    @Override
    public List<InventoryPack> getInventoryPackList() {
        // A new list on each call, with one entry per stored MyPack row.
        List<InventoryPack> inventoryPackList = new ArrayList<>();

        CaseService caseService = appManager.getCaseService();

        List<MyPack> myCasesList = appManager.getMyPacksDao().getMyCasesList();
        for (MyPack myPack : myCasesList) {
            InventoryPack inventoryPack = new InventoryPack();
            // The Case is looked up by the row's caseCode; the row id and count are copied
            // alongside it.
            inventoryPack.inventoryCase = caseService.getCaseByCode(myPack.caseCode);
            inventoryPack.myCaseId = myPack.id;
            inventoryPack.count = myPack.count;

            inventoryPackList.add(inventoryPack);
        }

        return inventoryPackList;
    }
}
