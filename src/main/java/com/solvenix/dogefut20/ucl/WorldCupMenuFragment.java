package com.solvenix.dogefut20.ucl;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The World Cup menu; its title scaling is shared with the career menu.
 */
public class WorldCupMenuFragment extends Fragment {

    private static final float WIDTH_PER_TEXT_DP = 18f;

    /**
     * Sizes the text from the screen width alone, whatever its length: 360 dp wide gives 20 dp.
     */
    public static void scaleNoLength(TextView textView, int widthInDp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, widthInDp / WIDTH_PER_TEXT_DP);
    }
}
