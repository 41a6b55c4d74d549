/*
 * Relative layout that makes itself square, with the side set to the smaller of the offered width
 * and height so it fits inside both.
 */
package com.solvenix.dogefut20.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout2 extends RelativeLayout {

    public SquareLayout2(Context context) {
        super(context);
    }

    public SquareLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mw = MeasureSpec.getSize(widthMeasureSpec);
        int mh = MeasureSpec.getSize(heightMeasureSpec);


        // For example, 400 wide by 250 high gives a 250×250 square, passed to the children as
        // EXACTLY specs.
        int m = Math.min(mw, mh);

        super.onMeasure(MeasureSpec.makeMeasureSpec(m, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(m, MeasureSpec.EXACTLY));
    }
}
