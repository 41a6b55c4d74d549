/*
 * Shows the player's market listings in two tabs, cards and badges, using a ViewPager with a
 * sliding tab strip. Both child fragments are created once in onCreate. Each initFragment call
 * requests the sale list from MarketEndPointDao, and the listener hands the same collection to
 * both children. Each child then filters it by its own inventory type and renders once its view is
 * ready.
 */
package com.solvenix.dogefut20.market;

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
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.trading.TabColorizer;
import com.solvenix.dogefut20.view.SlidingTabLinearLayout;
import com.solvenix.market.myApi.model.MySaleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MySaleTabsFragment extends FiveDragonsFragment {
    private MainActivity mainActivity;
    private ViewPager mViewPager;
    private SlidingTabLinearLayout mSlidingTabLayout;
    /**
     * List order is tab order: index 0 is cards, index 1 is badges.
     */
    private List<PagerItem> mTabs = new ArrayList<>();
    private MySaleFragment mySaleFragment;
    private MySaleClubFragment mySaleClubFragment;

    /**
     * Pages come straight from mTabs, so the pager always shows the two fragments built in
     * onCreate.
     */
    class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        SampleFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position).getFragment();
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any request is made, so the fragments are guaranteed to exist when
        // the sale-list result arrives. The listener writes into these same instances.
        mySaleFragment = new MySaleFragment();
        mySaleClubFragment = new MySaleClubFragment();

        mTabs.add(new PagerItem(
                getString(R.string.cards),
                mySaleFragment));

        mTabs.add(new PagerItem(
                getString(R.string.badges),
                mySaleClubFragment));
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_sliding_tabs_linear, container, false);
    }

    @Override
    protected void initFragment() {
        this.mainActivity = (MainActivity) getActivity();
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        mViewPager = (ViewPager) mainView.findViewById(R.id.viewpager);
        // Pages are nested fragments, so they are managed by the child fragment manager.
        mViewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));

        // Give the SlidingTabLayout the ViewPager
        mSlidingTabLayout = (SlidingTabLinearLayout) mainView.findViewById(R.id.sliding_tabs);
        // Tabs share the strip width equally, and colours come from TabColorizer.
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setCustomTabColorizer(new TabColorizer(getResources()));

        MarketEndPointDao marketDao = new MarketEndPointDao(this.mainActivity, this.mainActivity.getStateService());
        // A single request serves both tabs. If it arrives before a child's view is ready, that
        // child stores the list and renders it later.
        marketDao.getPlayerItemsSaleList(new MarketEndPointDao.OnItemOnSaleResultListener() {
            @Override
            public void onPostExecute(Collection<MySaleItem> saleItemList) {
                mySaleFragment.setItemList(saleItemList);
                mySaleClubFragment.setItemList(saleItemList);
            }
        });

    }

    /**
     * Pairs a tab title with the fragment shown for that tab.
     */
    public class PagerItem {
        private final CharSequence title;
        private final Fragment fragment;

        public PagerItem(CharSequence title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public CharSequence getTitle() {
            return title;
        }
    }
}
