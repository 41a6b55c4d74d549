package com.solvenix.dogefut20.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.ucl.WorldCupMenuFragment;
import com.solvenix.dogefut20.view.PagerItem;
import com.solvenix.dogefut20.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the main menu as a ViewPager whose pages are the menu tab fragments, with a sliding tab
 * strip above it.
 */
public class SlidingTabsColorsFragment extends Fragment {

    static final String LOG_TAG = "SlidingTabsColorsFragment";

    /**
     * A custom {@link ViewPager} title strip which looks much like Tabs present in Android v4.0 and
     * above, but is designed to give continuous feedback to the user when scrolling.
     */
    private SlidingTabLayout mSlidingTabLayout;

    /**
     * A {@link ViewPager} which will be used in conjunction with the {@link SlidingTabLayout} above.
     */
    private ViewPager mViewPager;

    /**
     * List of {@link SamplePagerItem} which represent the menu tabs.
     */
    private List<SamplePagerItem> mTabs = new ArrayList<SamplePagerItem>();


    /**
     * Set only when a tab creates a CareerMenuFragment.
     */
    private CareerMenuFragment careerMenuFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Populate our tab list with tabs. Each item contains a title and the fragment class
         * shown in that tab.
         */
        mTabs.add(new SamplePagerItem(getString(R.string.tab_pack_and_cards), PacksAndCardsMenuFragment.class, this));
        // Order of adds is the page order, because getItem and getPageTitle index this list
        // directly.
        mTabs.add(new SamplePagerItem(getString(R.string.tab_offline), OfflineMenuFragment.class, this));
        mTabs.add(new SamplePagerItem(getString(R.string.tab_online), OnlineMenuFragment.class, this));
        mTabs.add(new SamplePagerItem(getString(R.string.tab_others), OthersMenuFragment.class, this));
        mTabs.add(new SamplePagerItem(getString(R.string.tab_career), CareerMenuFragment.class, this));
        mTabs.add(new SamplePagerItem(getString(R.string.tab_world_cup), WorldCupMenuFragment.class, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sliding_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        // FragmentPagerAdapter calls getItem only for positions with no fragment already in that
        // manager, so after a restore createFragment may not run again.
        mViewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));

        // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
        // it's PagerAdapter set.
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(mViewPager);

        // Customize tab color: every tab uses the same indicator color resource.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Returns the same color for every position.
                return getResources().getColor(R.color.sliding_tab_indicator_color);
            }
        });
    }

    /**
     * The PagerAdapter that creates the menu fragment for each tab. The
     * {@link #getPageTitle(int)} method controls what is displayed in the
     * {@link SlidingTabLayout}.
     */
    class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mTabs.get(i).createFragment();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTitle();
        }


    }

    /**
     * A single tab: its title and the fragment class it shows.
     */
    static class SamplePagerItem extends PagerItem {

        /**
         * parent is kept so that createFragment can record a created CareerMenuFragment on the
         * hosting fragment.
         */
        SamplePagerItem(CharSequence title, Class<? extends Fragment> fragmentClass, SlidingTabsColorsFragment parent) {
            super(title, fragmentClass, parent);
        }

        @Override
        public Fragment createFragment(){
            Fragment fragment = super.createFragment();
            if(fragment instanceof CareerMenuFragment){
                ((SlidingTabsColorsFragment) parent).careerMenuFragment = (CareerMenuFragment)fragment;
            }
            return fragment;
        }
    }

    /**
     * May return null: it stays null until a CareerMenuFragment tab has been created through
     * createFragment.
     */
    public CareerMenuFragment getCareerMenuFragment() {
        return careerMenuFragment;
    }
}
