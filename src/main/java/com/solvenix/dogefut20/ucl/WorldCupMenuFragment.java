package com.solvenix.dogefut20.ucl;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.utils.ActivityUtils;

/**
 * The World Cup menu tab: its play entry starts the next World Cup shoot-out online. Its title
 * scaling is shared with the career menu.
 */
public class WorldCupMenuFragment extends Fragment {

    private static final float WIDTH_PER_TEXT_DP = 18f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainActivity mainActivity = (MainActivity) getActivity();
        View mainView = inflater.inflate(R.layout.world_cup_menu_layout, container, false);
        TextView playView = mainView.findViewById(R.id.menu_world_cup_play);
        scaleNoLength(playView, new ActivityUtils(mainActivity).getWidthInDp());
        playView.setOnClickListener(v -> {
            if (!mainActivity.isSignInToGoogleGame()) {
                mainActivity.showGooglePlayConnectDialog();
            } else {
                mainActivity.gotoSimpleFragment(WCPenaltyMultiplayerFragment.class);
            }
        });
        return mainView;
    }

    /**
     * Sizes the text from the screen width alone, whatever its length: 360 dp wide gives 20 dp.
     */
    public static void scaleNoLength(TextView textView, int widthInDp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, widthInDp / WIDTH_PER_TEXT_DP);
    }
}
