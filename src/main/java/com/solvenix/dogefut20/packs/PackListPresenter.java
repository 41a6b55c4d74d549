/*
 * Backs the pack list screen for one pack sub-type: it filters the stored cases, checks coins and
 * the card limit before opening a pack, and keeps scroll positions. A null sub-type in the
 * constructor falls back to CLASSIC_PACK. Scroll states sit in a static map keyed by sub-type, so
 * a new presenter for the same sub-type reuses the position saved by an earlier one.
 */
package com.solvenix.dogefut20.packs;

import android.os.Parcelable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.PackOpenFragment;
import com.solvenix.dogefut20.cards.PackOpenPresenter;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.cases.PackSubType;
import com.solvenix.dogefut20.framework.StackablePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackListPresenter implements PackListFragment.PackListFragmentInterface, StackablePresenter {

    /**
     * Static, so entries outlive each presenter; one entry per sub-type, overwritten on each save.
     */
    private static Map<PackSubType, Parcelable> recyclerStates = new HashMap<>();
    private MainActivity mainActivity;
    private PackSubType packSubType;

    public PackListPresenter(MainActivity mainActivity, PackSubType packSubType) {
        this.mainActivity = mainActivity;
        if (packSubType == null) {
            this.packSubType = PackSubType.CLASSIC_PACK;
        } else {
            this.packSubType = packSubType;
        }
    }

    @Override
    public Fragment createFragment() {
        return PackListFragment.newInstance(this);
    }

    @Override
    public List<Case> getFilteredCasesCurrentSubType() {
        List<Case> cases = mainActivity.getAppManager().getCaseDao().getList();
        return filterByType(cases, packSubType);
    }

    @Override
    public List<Integer> getCounts() {
        return null;
    }

    @Override
    public boolean openCase(String code) {
        return openCaseByCode(code);

    }

    /**
     * Checks coins first, then the card limit, and shows a toast and returns false for the first
     * check that fails. Example: with 500 coins and a price of 1000 the coin toast appears even if
     * the card limit is also reached. Otherwise it navigates to the pack opening screen and
     * returns true.
     */
    private boolean openCaseByCode(String code) {
        Case selectedCase = mainActivity.getAppManager().getCaseDao().findByKey(code);
        int caseCost = selectedCase.getPrice();

        if (mainActivity.getCoins() < caseCost) {
            Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mainActivity.getAppManager().getCardService().getPlayersCount() >= PackOpenFragment.CARD_LIMIT) {
            Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.card_limit_exceeded, PackOpenFragment.CARD_LIMIT), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            mainActivity.gotoPresenter(new PackOpenPresenter(mainActivity, selectedCase, null, false));
        }
        return true;
    }

    @Override
    public void setRecyclerState(Parcelable parcelable) {
        recyclerStates.put(packSubType, parcelable);
    }

    @Override
    public Parcelable getRecyclerStateCurrentSubType() {
        return recyclerStates.get(packSubType);
    }

    /**
     * Keeps the input order and drops hidden cases; the sub-type is compared by reference.
     */
    private List<Case> filterByType(List<Case> cases,PackSubType type){
        List<Case> result = new ArrayList<>();

        for(Case c : cases){
            if(c.packSubType == type && !c.hidden)
                result.add(c);
        }

        return result;
    }
}
