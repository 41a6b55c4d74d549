/*
 * Four emoticons, each tied to the drawable resource id that getResId returns.
 */
package com.solvenix.dogefut20.trading;

import com.solvenix.dogefut20.R;

public enum Emoticon {
    VERY_HAPPY (R.drawable.emoji_super),
    HAPPY (R.drawable.emoji_ok),
    SAD (R.drawable.emoji_no),
    VERY_SAD (R.drawable.emoji_never);

    private int resId;

    Emoticon(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

}
