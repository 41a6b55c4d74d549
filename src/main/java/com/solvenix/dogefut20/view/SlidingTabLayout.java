package com.solvenix.dogefut20.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

/**
 * A horizontally scrolling tab strip for a ViewPager: the tabs of a SlidingTabLinearLayout, kept
 * scrolled so that the current tab is in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Chooses the indicator color of each tab.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int TITLE_OFFSET_DP = 24;

    private final SlidingTabLinearLayout tabStrip;
    private final int titleOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DP * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabLinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * The pager must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.setViewPager(viewPager);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    scrollToTab(position, positionOffset);
                }
            });
        }
    }

    private void scrollToTab(int position, float positionOffset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        int targetScrollX = tab.getLeft() + (int) (positionOffset * tab.getWidth());
        // Past the first tab, part of the previous tab stays visible.
        if (position > 0 || positionOffset > 0f) {
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }
}
