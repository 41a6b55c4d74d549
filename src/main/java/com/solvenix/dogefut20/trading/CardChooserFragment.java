/*
 * Hosts two card-selection pages in a ViewPager with a sliding tab strip. Both pages are
 * CardsSelectorFragment instances that share one activity interface. The first page (previous
 * false) lists current cards with filters, and the second (previous true) lists previously picked
 * ones. initFragment attaches the pager adapter and then binds the evenly spaced,
 * TabColorizer-coloured tabs to the pager.
 */
package com.solvenix.dogefut20.trading;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.view.SlidingTabLinearLayout;

public class CardChooserFragment extends FiveDragonsFragment {

    private ViewPager mViewPager;
    private SlidingTabLinearLayout mSlidingTabLayout;

    /**
     * Handed unchanged to both pages. It is set only through newInstance.
     */
    private CardsSelectorFragment.ActivityInterface activityInterface;

    public static CardChooserFragment newInstance(CardsSelectorFragment.ActivityInterface activityInterface) {
        CardChooserFragment fragment = new CardChooserFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    /**
     * getCount, getItem and getPageTitle must agree. Position 0 is the non-previous selector
     * titled all_cards, and any other position is the previous selector titled last_picked.
     */
    class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return CardsSelectorFragment.newInstance(activityInterface, false);
            }
            return CardsSelectorFragment.newInstance(activityInterface, true);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {

                return getString(R.string.all_cards);
            }
            return getString(R.string.last_picked);
        }
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_sliding_tabs_linear, container, false);
    }

    @Override
    protected void initFragment() {
        mViewPager = (ViewPager) mainView.findViewById(R.id.viewpager);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        mViewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));

        mSlidingTabLayout = (SlidingTabLinearLayout) mainView.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);

        mSlidingTabLayout.setCustomTabColorizer(new TabColorizer(getResources()));

    }

}
