/*
 * Supplies the indicator colour for the sliding tabs, giving the same colour for every tab
 * position.
 */
package com.solvenix.dogefut20.trading;

import android.content.res.Resources;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.view.SlidingTabLayout;

public class TabColorizer implements SlidingTabLayout.TabColorizer {
	private Resources resources;

	public TabColorizer(Resources resources) {
		this.resources = resources;
	}

	@Override
    public int getIndicatorColor(int position) {
        if(resources != null) {
        	return resources.getColor(R.color.sliding_tab_indicator_color);
        } else {
        	// Falls back to opaque white (ARGB 0xFFFFFFFF) when no Resources object was given.
        	return 0xFFFFFFFF;
        }
    }
	
}
