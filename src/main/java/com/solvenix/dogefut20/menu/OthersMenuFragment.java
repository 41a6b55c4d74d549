/*
 * Builds the others tab, a list of entries for records, stats, achievements, help, code
 * redemption, a rewarded video, rating the app and the Instagram page. Each click only hands off
 * to the activity, a presenter or a helper. The fragment holds no state besides the cached
 * activity, which createMainView sets before initFragment wires the listeners.
 */
package com.solvenix.dogefut20.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CodeManager;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.GameStatsPresenter;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.SocialMediaHelper;
import com.solvenix.dogefut20.cards.RecordsTabsPresenter;

public class OthersMenuFragment extends FiveDragonsFragment {

    private MainActivity mainActivity;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mainActivity = (MainActivity) getActivity();
        return (ViewGroup) inflater.inflate(R.layout.others_menu_layout, container, false);
    }

    @Override
    protected void initFragment() {

        mainView.findViewById(R.id.menu_records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new RecordsTabsPresenter(mainActivity));
            }
        });


        mainView.findViewById(R.id.menu_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Instagram link and the app rating are both delegated to SocialMediaHelper,
                // which is given the activity.
                SocialMediaHelper.gotoInstagram(mainActivity);
            }
        });

        mainView.findViewById(R.id.menu_rate_this_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialMediaHelper.rateThisApp(mainActivity);
            }
        });

        mainView.findViewById(R.id.menu_codes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new CodeManager is built on every tap, only to show the redeem dialog.
                CodeManager codeManager = new CodeManager(mainActivity);
                codeManager.showRedeemDialog();
            }
        });
        mainView.findViewById(R.id.menu_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoHelp();
            }
        });


        mainView.findViewById(R.id.menu_stats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other presenters here, GameStatsPresenter is built without the
                // activity.
                mainActivity.gotoPresenter(new GameStatsPresenter());
            }
        });

        mainView.findViewById(R.id.menu_rewarded_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rewarded video and the achievements are shown by the activity itself rather
                // than through a presenter.
                mainActivity.showWatchVideoDialog();
            }
        });

        mainView.findViewById(R.id.menu_achivements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.showAchievements();
            }
        });
    }
}
