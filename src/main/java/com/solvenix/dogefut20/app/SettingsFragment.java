/*
 * Builds the settings screen from reusable row layouts: each section header and row is found by id
 * and filled with a label and an icon. Each row's click either goes to the host interface or is
 * handled here. The game rows open a store page for a package name kept in string resources. The
 * reset row asks for confirmation in a dialog before calling the host's reset. activityInterface
 * has to come through newInstance, since every host-bound click uses it without a null check.
 */
package com.solvenix.dogefut20.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;

public class SettingsFragment extends FiveDragonsFragment {

    /**
     * Callbacks the host supplies for the actions behind the settings rows.
     */
    public interface SettingsFragmentInterface {
        void resetGame();
        void rateThisApp();
        void setSoundOn(boolean soundOn);
        boolean isSoundOn();

        void gotoFb();

        void gotoYouTube();

        void gotoInstagram();
    }

    private SettingsFragmentInterface activityInterface;

    /**
     * Stores the host interface straight into the field, so instances must be made here rather
     * than through the no-argument constructor.
     */
    public static SettingsFragment newInstance(SettingsFragmentInterface activityInterface) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.activityInterface = activityInterface;


        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(
                R.layout.fragment_settings, container, false);
    }


    @Override
    public void initFragment() {

        // Three sections follow: social rows under top3, reset and rate under top1, and the two
        // game rows under top2.
        changeTextTopStat(R.id.top3, activity.getString(R.string.social));

        changeText(R.id.setting_fb, activity.getString(R.string.fanpage));
        changeText(R.id.setting_yt, activity.getString(R.string.youtube_channel));
        changeText(R.id.setting_inst, activity.getString(R.string.instagram_free_packs));


        changeTextTopStat(R.id.top1, activity.getString(R.string.others));
        changeText(R.id.setting_reset, activity.getString(R.string.reset_game));
        changeText(R.id.setting_rate, activity.getString(R.string.action_rate_this_app));

        changeImage(R.id.setting_reset, R.drawable.refresh);
        changeImage(R.id.setting_rate, R.drawable.rate);

        changeImage(R.id.setting_inst, R.drawable.instagram);
        changeImage(R.id.setting_fb, R.drawable.facebook);
        changeImage(R.id.setting_yt, R.drawable.you_tube_icon);


        refreshSoundIcon();

        changeTextTopStat(R.id.top2, activity.getString(R.string.our_games));
        changeText(R.id.setting_game1, activity.getString(R.string.game_name1));
        changeText(R.id.setting_game2, activity.getString(R.string.game_name2));

        changeImage(R.id.setting_game1, R.drawable.game1);
        changeImage(R.id.setting_game2, R.drawable.game2);

        // Reset goes through a confirmation dialog rather than running directly.
        mainView.findViewById(R.id.setting_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showResetDialog();
            }
        });

        // The package name comes from a string resource and opens that app's store page.
        mainView.findViewById(R.id.setting_game1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToApp(activity.getString(R.string.gamePackage1));
            }
        });

        mainView.findViewById(R.id.setting_game2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToApp(activity.getString(R.string.gamePackage2));
            }
        });


        mainView.findViewById(R.id.setting_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityInterface.rateThisApp();
            }
        });

        mainView.findViewById(R.id.setting_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityInterface.gotoFb();
            }
        });


        mainView.findViewById(R.id.setting_yt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityInterface.gotoYouTube();
            }
        });


        mainView.findViewById(R.id.setting_inst).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityInterface.gotoInstagram();
            }
        });
    }

    /**
     * Each section header holds its title in a child with id stat_top_name.
     */
    private void changeTextTopStat(int viewId, String text){
        ViewGroup root = (ViewGroup) mainView.findViewById(viewId);
        ((TextView) root.findViewById(R.id.stat_top_name)).setText(text);
    }

    /**
     * Each row holds its label in a child with id setting_name.
     */
    private void changeText(int viewId, String text){
        ViewGroup root = (ViewGroup) mainView.findViewById(viewId);
        ((TextView) root.findViewById(R.id.setting_name)).setText(text);
    }

    /**
     * Sets the row's stat_icon image; callers pass drawable resources such as R.drawable.refresh.
     */
    private void changeImage(int viewId, int imageViewId){
        ViewGroup root = (ViewGroup) mainView.findViewById(viewId);
        ((ImageView) root.findViewById(R.id.stat_icon)).setImageResource(imageViewId);
    }

    private void refreshSoundIcon(){
    }

    /**
     * Tries the market scheme URI first and, if no activity can handle it, falls back to the web
     * store page for the same package; an exception from the fallback is not caught.
     */
    private void goToApp(String appPackageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The dialog exists before its buttons are wired, so both listeners can dismiss it. OK resets
     * through the host, shows a toast and dismisses; Cancel only dismisses. The standard animation
     * is applied before show.
     */
    private void showResetDialog() {
        ViewGroup inflate = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_reset, null);
        AlertDialog ad = new AlertDialog.Builder(activity).create();

        ((Button) inflate.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityInterface.resetGame();
                Toast.makeText(activity, activity.getString(R.string.game_was_reseted), Toast.LENGTH_SHORT).show();
                ad.dismiss();
            }
        });

        ((Button) inflate.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        ad.setView(inflate);
        setStdDialogAnimation(ad);
        ad.show();
    }
}
