package com.solvenix.dogefut20.packs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.solvenix.dogefut20.R;

/**
 * A value shown next to a coin icon, e.g. the score of the opened pack.
 */
public class CoinsView extends AppCompatTextView {

    public CoinsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.such_coins, 0, 0, 0);
        setCompoundDrawablePadding((int) (6 * getResources().getDisplayMetrics().density));
    }

    public void setValue(String value) {
        setText(value);
    }
}
