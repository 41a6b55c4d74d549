// Stand-in for MPAndroidChart (not served here): the drawing area handed to formatters; not the real library.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
