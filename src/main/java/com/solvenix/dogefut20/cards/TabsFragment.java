/*
 * Puts the pages supplied by the interface into a ViewPager and links a tab strip to it.
 * initFragment reads the titles once, and the number of titles sets the page count. The pager
 * adapter then asks the interface for each page fragment by position. After that, the tab strip is
 * bound to the pager and given its colorizer.
 */
package com.solvenix.dogefut20.cards;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.trading.TabColorizer;
import com.solvenix.dogefut20.view.SlidingTabLinearLayout;

import java.util.List;

/**
 * Pages from the interface in a ViewPager under a sliding tab strip, as in MyItemsTabsFragment.
 */
public class TabsFragment extends FiveDragonsFragment {

    /**
     * This is a plain field set by newInstance and is not put in the fragment arguments.
     */
    private TabsFragmentInterface activityInterface;

    public static TabsFragment newInstance(TabsFragmentInterface activityInterface) {
        TabsFragment fragment = new TabsFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_sliding_tabs_linear, container, false);
    }

    @Override
    protected void initFragment() {
        // The titles are read once. The page count is their size, so createTabFragment is only
        // asked for positions 0 through size minus 1.
        List<String> titles = activityInterface.getTabTitles();
        ViewPager viewPager = mainView.findViewById(R.id.viewpager);
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return activityInterface.createTabFragment(position);
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        SlidingTabLinearLayout slidingTabLayout = mainView.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setDistributeEvenly(true);
        // The strip is bound only after the pager has its adapter, so it is attached to a pager
        // whose page titles are already known.
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setCustomTabColorizer(new TabColorizer(getResources()));
    }

    public interface TabsFragmentInterface {
        List<String> getTabTitles();

        Fragment createTabFragment(int position);
    }
}
