/*
 * Hosts three tabs of selectable inventory cards in a ViewPager, with a sliding tab strip above
 * it. Each page is an InventoryCardsSelectorFragment built with its tab index, and every page gets
 * the same ActivityInterface. The page index therefore decides which card list that interface
 * hands back.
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

public class InventoryCardChooserFragment extends FiveDragonsFragment {
	private SlidingTabLinearLayout mSlidingTabLayout;

    private ViewPager mViewPager;
    private InventoryCardsSelectorFragment.ActivityInterface activityInterface;

    /**
     * The interface is attached only here, so the fragment must be created through this factory
     * for its pages to receive one.
     */
    public static InventoryCardChooserFragment newInstance(InventoryCardsSelectorFragment.ActivityInterface activityInterface) {
    	InventoryCardChooserFragment inventoryCardChooserFragment = new InventoryCardChooserFragment();
    	inventoryCardChooserFragment.activityInterface = activityInterface;
    	return inventoryCardChooserFragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_sliding_tabs_linear, container, false);
    }

	@Override
	protected void initFragment() {
		mViewPager = (ViewPager) mainView.findViewById(R.id.viewpager);
        // The adapter is set before setViewPager so that the tab strip can read the page count and
        // titles when it builds its tabs. The child fragment manager ties the pages to this
        // fragment's lifecycle.
        mViewPager.setAdapter(new SampleFragmentPagerAdapter(getChildFragmentManager()));
        mSlidingTabLayout = (SlidingTabLinearLayout) mainView.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setCustomTabColorizer(new TabColorizer(getResources()));
	}
	
	class SampleFragmentPagerAdapter extends FragmentPagerAdapter {

		SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return InventoryCardsSelectorFragment.newInstance(activityInterface, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	// Index 0 is my cards and 1 is last picked; every other index, which in practice is 2,
        	// is requested.
        	if(position ==0){
        		return getString(R.string.my_cards);
        	} else if(position == 1) {
                return getString(R.string.last_picked);
            } else {
        		return getString(R.string.requested);
        	}
        }

        @Override
        public int getCount() {
            // Must stay in step with getPageTitle and with the page indexes the ActivityInterface
            // understands.
            return 3;
        }

    }
}
