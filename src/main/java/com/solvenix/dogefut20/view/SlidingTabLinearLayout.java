/*
 * Builds one bold, centered TextView tab per adapter page and draws a colored bar under the
 * current tab in onDraw. A page-change listener copies the pager's position and scroll fraction
 * into selectedPosition and selectionOffset, then invalidates the view, so the bar slides between
 * tabs while the pager is dragged. Tabs and their layout params are created inside setViewPager,
 * so setDistributeEvenly must be called before it. The colorizer can be changed at any time
 * because it is read on every draw.
 */
package com.solvenix.dogefut20.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles for a ViewPager, with an indicator under the current tab that follows the
 * pager while it scrolls. A click on a title selects its page.
 */
public class SlidingTabLinearLayout extends LinearLayout {

    /**
     * This opaque ARGB color is used when no TabColorizer is set.
     */
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
    private static final int INDICATOR_THICKNESS_DP = 3;
    private static final int TAB_PADDING_DP = 12;
    private static final int TAB_TEXT_SIZE_SP = 12;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorThickness;

    private ViewPager viewPager;
    private SlidingTabLayout.TabColorizer tabColorizer;
    private boolean distributeEvenly;
    private int selectedPosition;
    private float selectionOffset;
    /**
     * Records the pager's drag state so onPageSelected knows whether scroll callbacks will move
     * the indicator.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public SlidingTabLinearLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default; without this line the indicator would never be
        // drawn.
        setWillNotDraw(false);
        indicatorThickness = dpToPx(INDICATOR_THICKNESS_DP);
    }

    /**
     * true: all tabs share the width equally. Set it before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    /**
     * The pager must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Existing tabs are removed so that a repeated call does not duplicate them.
        removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    selectedPosition = position;
                    selectionOffset = positionOffset;
                    invalidate();
                }

                @Override
                public void onPageSelected(int position) {
                    // While idle no scroll events come, so the indicator moves here.
                    if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                        selectedPosition = position;
                        selectionOffset = 0f;
                        invalidate();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    scrollState = state;
                }
            });
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createTabView(adapter.getPageTitle(i));
            // A final copy of i is needed because the anonymous listener captures it.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // When tabs are spread evenly, zero width with weight 1 gives each tab an equal share;
            // otherwise each tab is as wide as its text plus padding.
            LayoutParams layoutParams = distributeEvenly
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tabView, layoutParams);
        }
        // The indicator starts under the pager's current page, which is not necessarily the first.
        selectedPosition = viewPager.getCurrentItem();
        selectionOffset = 0f;
    }

    private TextView createTabView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        textView.setSingleLine(true);
        int padding = dpToPx(TAB_PADDING_DP);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(title);
        return textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist or while the stored position is beyond the tab count.
        if (getChildCount() == 0 || selectedPosition >= getChildCount()) {
            return;
        }
        View selectedTab = getChildAt(selectedPosition);
        float left = selectedTab.getLeft();
        float right = selectedTab.getRight();
        // Between two pages the indicator lies between their tabs.
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View nextTab = getChildAt(selectedPosition + 1);
            // The bar's edges are interpolated linearly: with offset 0.25, tab 0 at 0..100 and tab
            // 1 at 100..250, left = 0.25*100 + 0.75*0 = 25 and right = 0.25*250 + 0.75*100 =
            // 137.5.
            left = selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left;
            right = selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right;
        }
        // The color is picked by selectedPosition, so it switches all at once when the pager's
        // position reaches the next page instead of blending.
        indicatorPaint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(selectedPosition) : DEFAULT_INDICATOR_COLOR);
        // The bar fills the bottom indicatorThickness pixels of the strip's full height.
        canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
    }

    private int dpToPx(int dp) {
        // The cast truncates: 3 dp at density 2.75 gives 8 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
