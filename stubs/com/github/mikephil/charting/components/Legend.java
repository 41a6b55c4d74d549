// Stand-in for MPAndroidChart (not served here): the chart's legend, which this stand-in does not draw; not the real library.
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
