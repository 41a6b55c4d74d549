package com.solvenix.dogefut20.career;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;

/**
 * The seasons screen; a season match pays the career player experience.
 */
public class SeasonsFragment extends Fragment {

    private static final int WIN_XP = 300;
    private static final int DRAW_XP = 150;
    private static final int LOSS_XP = 50;

    /**
     * A win pays more than a draw, a draw more than a loss. showXP shows the amount gained.
     */
    public static void addMatchXP(MainActivity mainActivity, int scored, int conceded, boolean showXP) {
        int xp = scored > conceded ? WIN_XP : (scored == conceded ? DRAW_XP : LOSS_XP);
        mainActivity.getStateService().addXP(xp);
        if (showXP) {
            Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(R.string.xp_gained, xp), Toast.LENGTH_SHORT).show();
        }
    }
}
