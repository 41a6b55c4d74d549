package com.solvenix.dogefut20.packs;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.cases.PackSubType;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The store entry: one row per pack sub type that has visible cases, shown with the cover of its
 * first case and the number of cases in it. A row costs nothing, so a tap goes straight to
 * openCase, which opens the list of that sub type.
 */
public class PackGridPresenter implements PackListFragment.PackListFragmentInterface, StackablePresenter {

    private MainActivity mainActivity;
    private Parcelable recyclerState;

    public PackGridPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Fragment createFragment() {
        return PackListFragment.newInstance(this);
    }

    /**
     * Visible cases by sub type, in the order of PackSubType.
     */
    private Map<PackSubType, List<Case>> getCasesBySubType() {
        Map<PackSubType, List<Case>> result = new EnumMap<>(PackSubType.class);
        for (Case c : mainActivity.getAppManager().getCaseDao().getList()) {
            if (!c.hidden) {
                List<Case> cases = result.get(c.packSubType);
                if (cases == null) {
                    cases = new ArrayList<>();
                    result.put(c.packSubType, cases);
                }
                cases.add(c);
            }
        }
        return result;
    }

    @Override
    public List<Case> getFilteredCasesCurrentSubType() {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        List<Case> rows = new ArrayList<>();
        for (Map.Entry<PackSubType, List<Case>> entry : getCasesBySubType().entrySet()) {
            Case row = new Case();
            row.code = entry.getKey().name();
            row.packSubType = entry.getKey();
            row.name = activityUtils.getStringResourceByName("pack_sub_type_" + row.code.toLowerCase(Locale.US));
            row.fileName = entry.getValue().get(0).fileName;
            row.setAntiHackPrice(0);
            rows.add(row);
        }
        return rows;
    }

    @Override
    public List<Integer> getCounts() {
        List<Integer> counts = new ArrayList<>();
        for (List<Case> cases : getCasesBySubType().values()) {
            counts.add(cases.size());
        }
        return counts;
    }

    /**
     * code is the name of a sub type here.
     */
    @Override
    public boolean openCase(String code) {
        mainActivity.gotoPresenter(new PackListPresenter(mainActivity, PackSubType.valueOf(code)));
        return true;
    }

    @Override
    public void setRecyclerState(Parcelable parcelable) {
        recyclerState = parcelable;
    }

    @Override
    public Parcelable getRecyclerStateCurrentSubType() {
        return recyclerState;
    }
}
