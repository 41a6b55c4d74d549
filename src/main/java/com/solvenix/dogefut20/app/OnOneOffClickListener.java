package com.solvenix.dogefut20.app;

import android.view.View;

/**
 * Passes on only the first click, so a double tap does not act twice. reset() allows one more.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {

    private boolean clicked = false;

    public abstract void onOneClick(View v);

    @Override
    public final void onClick(View v) {
        if (clicked) {
            return;
        }
        clicked = true;
        onOneClick(v);
    }

    public void reset() {
        clicked = false;
    }
}
