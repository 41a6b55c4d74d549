/*
 * Hosts the three inventory tabs in a ViewPager under a sliding tab strip. onCreate builds a fixed
 * list of tab descriptors: packs, badges and position-change cards, in that order. initFragment
 * binds a pager adapter over that list and then hands the pager to the tab strip. Each page is a
 * fresh MyItemsFragment built with this fragment's presenter and the state of its tab.
 */
package com.solvenix.dogefut20.cards;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

public class MyItemsTabsFragment extends FiveDragonsFragment {

    private SlidingTabLinearLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Passed unchanged to every page so that all tabs read from the same presenter.
     */
    private MyItemsTabsPresenter activityInterface;
    /**
     * Tab order equals page index; the pager adapter reads titles and pages from this list by
     * position.
     */
    private List<PagerItem> mTabs = new ArrayList<>();

    public static MyItemsTabsFragment newInstance(MyItemsTabsPresenter activityInterface) {
        MyItemsTabsFragment fragment = new MyItemsTabsFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Index 0 is packs, 1 badges and 2 position-change cards; adding an entry here adds a page
        // and a tab.
        mTabs.add(new PagerItem(getString(R.string.packs), MyItemsFragment.ItemsState.PACKS));
        mTabs.add(new PagerItem(getString(R.string.badges), MyItemsFragment.ItemsState.CLUBS));
        mTabs.add(new PagerItem(getString(R.string.pos_change_short), MyItemsFragment.ItemsState.POS_CARDS));
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_sliding_tabs_linear, container, false);
    }

    @Override
    public void initFragment() {
        // Get the ViewPager and set its PagerAdapter so that it can display items
        mViewPager = (ViewPager) mainView.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mViewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));
        // Give the SlidingTabLayout the ViewPager once its PagerAdapter is set
        mSlidingTabLayout = (SlidingTabLinearLayout) mainView.findViewById(R.id.sliding_tabs);
        // Gives each of the three tabs an equal share of the strip's width.
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);

        // Customize tab sliding strip colors
        TabColorizer tabColorizer = new TabColorizer(getResources());
        mSlidingTabLayout.setCustomTabColorizer(tabColorizer);
    }

    /**
     * The {@link FragmentPagerAdapter} showing one {@link MyItemsFragment} per tab. Each page is
     * created by the relevant {@link PagerItem} for the requested position.
     */
    class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Called by FragmentPagerAdapter only when a page is not already held by the manager,
            // so each call builds a new MyItemsFragment.
            return mTabs.get(i).createFragment();
        }

        @Override
        public int getCount() {
            // Always three, since mTabs is filled once in onCreate.
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getTitle();
        }
    }

    /**
     * Holds the title and items state of the content {@link Fragment} for a single tab.
     */
    private class PagerItem {

        private final CharSequence title;
        private final MyItemsFragment.ItemsState itemsState;

        public PagerItem(CharSequence title, MyItemsFragment.ItemsState itemsState) {
            this.title = title;
            this.itemsState = itemsState;
        }

        /**
         * Uses the enclosing fragment's presenter, so a page built before newInstance set it would
         * receive null.
         */
        public Fragment createFragment() {
            return MyItemsFragment.newInstance(activityInterface, itemsState);
        }

        public CharSequence getTitle() {
            return title;
        }
    }
}
