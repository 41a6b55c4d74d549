package com.solvenix.dogefut20.cards;

import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.MyClubsAdapter;
import com.solvenix.dogefut20.app.InventoryItemClubComparator;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.career.ChooseNationFragment;
import com.solvenix.dogefut20.framework.StackablePresenter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The tournament avatar: a nation flag from the first tab, or an owned club badge from the second.
 * A badge is stored as minus its club id; the choice ends the screen.
 */
public class ChooseFlagOrBadgeTabsPresenter implements StackablePresenter, TabsFragment.TabsFragmentInterface {

    private MainActivity mainActivity;

    public ChooseFlagOrBadgeTabsPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Fragment createFragment() {
        return TabsFragment.newInstance(this);
    }

    @Override
    public List<String> getTabTitles() {
        return Arrays.asList(mainActivity.getString(R.string.flags), mainActivity.getString(R.string.badges));
    }

    /**
     * The flag tab must stay first: ChooseNationFragment looks its grid up through the pager.
     */
    @Override
    public Fragment createTabFragment(int position) {
        if (position == 0) {
            return new ChooseNationFragment();
        }
        List<InventoryItem> clubs = mainActivity.getAppManager().getCardService().getInventoryClubList();
        Collections.sort(clubs, new InventoryItemClubComparator());
        return GridFragment.newInstance(new GridFragment.GridFragmentInterface() {
            @Override
            public ListAdapter createAdapter(GridView gridView) {
                return new MyClubsAdapter(clubs, mainActivity, mainActivity.getLayoutInflater(),
                        mainActivity.getAppManager().getLeagueDao(), gridView);
            }

            @Override
            public void onItemClick(int position) {
                mainActivity.getStateService().setFlagOrBadge(-clubs.get(position).club.id);
                mainActivity.goBack();
            }
        }, R.string.you_have_no_badges);
    }
}
