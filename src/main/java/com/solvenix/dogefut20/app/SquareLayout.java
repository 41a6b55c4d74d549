/*
 * Relative layout that forces itself square by building both EXACTLY specs from the width it is
 * offered and ignoring the offered height.
 */
package com.solvenix.dogefut20.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int newW = MeasureSpec.getSize(widthMeasureSpec);
        // Height is read from the width spec, so a 300px-wide slot yields 300×300 even when the
        // parent offers less height.
        int newH = MeasureSpec.getSize(widthMeasureSpec);

        super.onMeasure(MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY));
    }
}
