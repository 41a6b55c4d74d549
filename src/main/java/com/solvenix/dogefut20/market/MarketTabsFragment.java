/*
 * Shows the market as a two-page tabbed screen, with cards first and badges second. onCreate fills
 * the tab list, and initFragment then attaches a ViewPager whose adapter reads that list, plus a
 * sliding tab strip bound to the pager. The adapter reads mTabs for page count, fragments and
 * titles, so the list must be filled before the pager is set up.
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
import com.solvenix.dogefut20.trading.TabColorizer;
import com.solvenix.dogefut20.view.PagerItem;
import com.solvenix.dogefut20.view.SlidingTabLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MarketTabsFragment extends FiveDragonsFragment {
    /**
     * The order of this list is the order of the tabs and the pages.
     */
    private List<PagerItem> mTabs = new ArrayList<PagerItem>();

    private ViewPager mViewPager;
    private SlidingTabLinearLayout mSlidingTabLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTabs.add(new PagerItem(getString(R.string.cards), MarketFragment.class, this));
        mTabs.add(new PagerItem(getString(R.string.badges), MarketBadgesFragment.class, this));
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_sliding_tabs_linear, container, false);
    }

    @Override
    protected void initFragment() {
        mViewPager = mainView.findViewById(R.id.viewpager);
        // Uses the child fragment manager because the page fragments are nested inside this
        // fragment.
        mViewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));

        mSlidingTabLayout = mainView.findViewById(R.id.sliding_tabs);
        // Gives both tabs equal width and binds the strip to the pager, so that swipes and tab
        // taps stay in sync.
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setCustomTabColorizer(new TabColorizer(getResources()));
    }


   /**
    * Adapter that serves pages straight from mTabs by position.
    */
   class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

        SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the page fragment through the PagerItem whenever the pager asks for that
            // position.
            return mTabs.get(position).createFragment();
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
}
