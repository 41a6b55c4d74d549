// Stand-in for MPAndroidChart (not served here): the chart's description, which this stand-in does not draw; not the real library.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
