/*
 * Builds the online tab, where each entry opens a screen through the activity. Daily reward and
 * Pack and Play first require Google Play Games sign-in and otherwise show the connect dialog,
 * while tournaments and online penalties open directly. createMainView caches the activity and
 * inflates the layout before initFragment wires the listeners on the inherited mainView.
 */
package com.solvenix.dogefut20.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.dailybonus.DailyRewardPresenter;
import com.solvenix.dogefut20.packandplay.PackAndPlayFragment;
import com.solvenix.dogefut20.penalties.PenaltiesOnlineMenuFragment;
import com.solvenix.dogefut20.tournaments.ActiveTournamentsPresenter;

public class OnlineMenuFragment extends FiveDragonsFragment {


    private MainActivity mainActivity;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mainActivity = (MainActivity) getActivity();
        return (ViewGroup) inflater.inflate(R.layout.online_menu_layout, container, false);
    }

    @Override
    protected void initFragment() {



        mainView.findViewById(R.id.menu_tournaments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new ActiveTournamentsPresenter(mainActivity));
            }
        });

        mainView.findViewById(R.id.menu_daily_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoDailyReward();
            }
        });
        mainView.findViewById(R.id.menu_penalties_online).setOnClickListener(v -> mainActivity.gotoSimpleFragment(PenaltiesOnlineMenuFragment.class));
        mainView.findViewById(R.id.menu_pack_and_play).setOnClickListener(v -> {
            // Sign-in is checked at tap time, and the dialog here uses its default message.
            if (!mainActivity.isSignInToGoogleGame()) {
                mainActivity.showGooglePlayConnectDialog();
            } else {
                mainActivity.gotoSimpleFragment(PackAndPlayFragment.class);
            }
        });

    }

    /**
     * Uses the same sign-in gate as Pack and Play, but the dialog gets a message specific to the
     * daily reward.
     */
    private void gotoDailyReward() {
        if(!mainActivity.isSignInToGoogleGame()){
            mainActivity.showGooglePlayConnectDialog(R.string.sign_in_daily_reward);
        } else {
            mainActivity.gotoPresenter(new DailyRewardPresenter(mainActivity));
        }
    }

}
