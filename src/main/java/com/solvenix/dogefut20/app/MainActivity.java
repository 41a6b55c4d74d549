/*
 * Main activity: it hosts the sliding menu and the screens opened from it, sends navigation
 * through a NavigationManager, and keeps the coin counter in the layout in step with StateService.
 * onCreate loads the layout, takes StateService from the application's AppManager, grants the
 * daily coin bonus, places the menu fragment, and only then builds the NavigationManager around
 * that fragment. Coin rewards go through addCoins, which stores the amount and then refreshes the
 * counter text. The non-empty leaderboard methods check Google Games sign-in and otherwise show
 * the connect dialog, and invitations are routed by their variant.
 */
package com.solvenix.dogefut20.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.framework.NavigationManager;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.googlegames.MultiplayerGameActivity;
import com.solvenix.dogefut20.googlegames.SimpleParticipant;
import com.solvenix.dogefut20.menu.SlidingTabsColorsFragment;
import com.solvenix.dogefut20.mycards.CardFiltersInfo;
import com.solvenix.dogefut20.packandplay.PackAndPlayFragment;
import com.solvenix.dogefut20.penalties.PenaltyMultiplayerFragment;
import com.solvenix.dogefut20.scratches.ScratchesFragment;
import com.solvenix.dogefut20.simulation.ChooseOpponentFriendlyMatchPresenter;
import com.solvenix.dogefut20.simulation.SimulationMatchFragment;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderTournamentFragment;
import com.solvenix.dogefut20.tournaments.ActiveTournamentsFragment;
import com.solvenix.dogefut20.tournaments.FirebaseTournamentDao;
import com.solvenix.dogefut20.tournaments.TournamentFragment;
import com.solvenix.dogefut20.tournaments.TournamentTrophyFragment;
import com.solvenix.dogefut20.trading.TradeFragment;
import com.solvenix.dogefut20.trading.TradePresenter;
import com.solvenix.dogefut20.ucl.WCPenaltyMultiplayerFragment;
import com.solvenix.dogefut20.ucl.WorldCupManager;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.DateUtils;
import com.solvenix.dogefut20.utils.GlideHelper;
import com.solvenix.dogefut20.utils.screenshot.ScreenshotHelper;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.SecureRandom;
import java.util.Random;

public class MainActivity extends MultiplayerGameActivity {
    public static final boolean YOUTUBER_VERSION = false;
    public static final boolean BLACK_FRIDAY = false;

    public SlidingTabsColorsFragment menuFragment;
    private NavigationManager navigationManager;

    /**
     * Paid by addDailyReward at most once for each distinct day string from DateUtils.
     */
    private static final int DAILY_BONUS = 5000;
    /**
     * Paid by addSocialReward, both for the first rating click and for the first page visit.
     */
    public static final int REWARD_RATED = 10000;

    public Random rand = new SecureRandom();

    public WorldCupManager worldCupManager;

    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Created while the activity is constructed, before onCreate runs; onStop disconnects it every
     * time the activity stops.
     */
    public FirebaseTournamentDao firebaseTournamentDao = new FirebaseTournamentDao(this);

    private TextView coinsTextView;

    private StateService stateService;

    private AppManager appManager;
    private ViewGroup mainView;

    /**
     * Filter state for the main card list, held by the activity so it outlasts any single fragment
     * that reads it.
     */
    private CardFiltersInfo cardFiltersInfo = new CardFiltersInfo();
    /**
     * A separate filter state for popup lists, returned by getCardFiltersInfo(true), so filtering
     * in a popup does not change the main list's filters.
     */
    private CardFiltersInfo cardFiltersInfoForResult = new CardFiltersInfo();

    private static final String TEST_TAG = "MainTest";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TEST_TAG, "onCreate, savedInstanceState=" + (savedInstanceState == null ? "null" : "not null"));

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_main);
        mainView = findViewById(R.id.activity_main_view);

        // updateCoinsMenuItem writes into this view, so it must be found before addDailyReward
        // runs.
        coinsTextView = findViewById(R.id.suchCoinsCount);

        setupAdv();

        // StateService must be fetched here, before addDailyReward, which uses it without a null
        // check.
        appManager = ((OpenPackApplication) getApplicationContext()).getAppManager();
        stateService = appManager.getStateService();

        addDailyReward();

        initRewardVideos();

        // The menu fragment is created and committed first because NavigationManager.init receives
        // this same instance.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        menuFragment = new SlidingTabsColorsFragment();
        ft.replace(R.id.main_menu_content_fragment, menuFragment);
        ft.commit();

        // Screens open in fragment_container, and the menu's container id is passed as well.
        navigationManager = new NavigationManager(this, R.id.fragment_container, R.id.main_menu_content_fragment);
        navigationManager.init(menuFragment);
    }

    public void replacePresenter(StackablePresenter presenter) {
        navigationManager.replacePresenter(presenter);
    }

    public void setSupportActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    private void addDailyReward() {
        String lastDay = stateService.getLastDay();
        String today = DateUtils.getStrToday();
        Log.i("smok", "today:" + today);
        Log.i("smok", "last:" + lastDay);
        // A null lastDay means no day was stored yet, so the first launch also pays. The new day
        // is saved before paying, so a second call with the same day string pays nothing.
        if (lastDay == null || !today.equals(lastDay)) {
            stateService.setLastDay(today);
            Toast.makeText(getApplicationContext(),
                    getString(R.string.you_have_received, ActivityUtils.formatCurrency(DAILY_BONUS)), Toast.LENGTH_LONG).show();
            addCoins(DAILY_BONUS);
        }

        // Runs even when no bonus is paid, so the counter shows the stored balance after launch.
        updateCoinsMenuItem();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        updateCoinsMenuItem();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_reward) {
            showWatchVideoDialog();
            return true;
        }

        if (id == R.id.action_rate_this_app) {
            rateThisApp();
            return true;
        }

        if (id == R.id.action_help) {
            gotoHelp();
            return true;
        }

        // Items not handled above go to the default handling; handled items return true to consume
        // the click.
        return super.onOptionsItemSelected(item);
    }

    public void rateThisApp() {
        // The reward is paid only on the first call, as recorded in StateService; later calls only
        // open the store listing.
        if (!stateService.wasRated()) {
            stateService.setWasRated();
            addSocialReward();
        }

        // The listing is addressed by this app's own package name.
        String appId = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            // no market app installed, open the store page in a browser
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    public void gotoFb() {
        // As with rating, the social reward is paid once and flagged, then the page is opened.
        if (!stateService.wasFacebookClicked()) {
            stateService.setFacebookClicked();
            addSocialReward();
        }

        String facebookUrl = "https://www.facebook.com/example-game-page/";

        try {
            // The intent targets the native app when it is installed and enabled, and otherwise
            // the plain web URL.
            Intent intent = newFacebookIntent(getPackageManager(), facebookUrl);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void showAchivements() {
        if (isSignInToGoogleGame()) {
            showAchievements();
        } else {
            showGooglePlayConnectDialog();
        }
    }

    /**
     * Shows the amount in a long toast and then credits it through addCoins, which also refreshes
     * the counter.
     */
    public void addSocialReward() {
        Toast.makeText(getApplicationContext(),
                getString(R.string.you_have_received, ActivityUtils.formatCurrency(REWARD_RATED)), Toast.LENGTH_LONG).show();
        addCoins(REWARD_RATED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TEST_TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        Log.i(TEST_TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(TEST_TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        Log.i(TEST_TAG, "onRestart");
        super.onRestart();
        // When the activity returns after being stopped, it does not resume these screens: if one
        // of them is on top, a back press leaves it.
        Fragment currentFragment = navigationManager.getCurrentFragment();
        if (currentFragment != null && (currentFragment instanceof PackAndPlayFragment
                || currentFragment instanceof PenaltyMultiplayerFragment
                || currentFragment instanceof WCPenaltyMultiplayerFragment
                || currentFragment instanceof SimulationMatchFragment
                || currentFragment instanceof TournamentFragment
                || currentFragment instanceof TournamentTrophyFragment
                || currentFragment instanceof ActiveTournamentsFragment
                || currentFragment instanceof SquadBuilderTournamentFragment
                || currentFragment instanceof TradeFragment
                || currentFragment instanceof ScratchesFragment)) {
            onBackPressed();
        }
    }

    @Override
    public void onStop() {
        Log.i(TEST_TAG, "onStop");

        // Logged on every stop with an empty parameter bundle.
        firebaseAnalytics.logEvent("onStop", new Bundle());
        firebaseTournamentDao.disconnect();

        super.onStop();
    }

    @Override
    public void onStart() {
        Log.i(TEST_TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.i(TEST_TAG, "onResume");
        super.onResume();
    }

    public void addCoins(int reward) {
        // Stores the coins first and then refreshes the counter. Callers that refresh later
        // themselves can use addCoinsWithoutShowing.
        addCoinsWithoutShowing(reward);
        updateCoinsMenuItem();
    }

    public void addCoinsWithoutShowing(int reward) {
        // Only updates the stored coins; the visible counter keeps its old value until
        // updateCoinsMenuItem runs.
        stateService.addCoins(reward);
    }

    public void updateCoinsMenuItem() {
        // Does nothing while stateService is unset.
        if (stateService != null) {
            long coins = stateService.getCoins();
            coinsTextView.setText(ActivityUtils.formatPrice(coins));
        }
    }

    public void goBack() {
        // Ignores the result, unlike onBackPressed, so it never closes the activity and never
        // refreshes the coins.
        navigationManager.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Log.i(TEST_TAG, "onBackPressed");

        // NavigationManager returns false when it has nothing to go back to. Only then does the
        // default back handling run, which can close the activity. After an in-app back step the
        // counter is refreshed instead.
        if (!navigationManager.onBackPressed()) {
            super.onBackPressed();
        } else {
            updateCoinsMenuItem();
        }
    }

    public void clearPopStack() {
        navigationManager.clearBackStack();
    }

    public void gotoMainScreen() {
        navigationManager.gotoMainMenu();
    }

    public StateService getStateService() {
        return stateService;
    }

    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            // The lookup throws NameNotFoundException when the app is absent. That case and a
            // disabled app both keep the plain web URI.
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                // The page URL is appended unencoded as the href value, so a URL u becomes the app
                // scheme followed by href=u.
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public AppManager getAppManager() {
        return appManager;
    }

    public void showBestPackLeaderboard() {
        // Users who are signed out get the connect dialog instead; the other non-empty leaderboard
        // methods below repeat this check.
        if (isSignInToGoogleGame()) {
            showLeaderboards(R.string.leaderboard_best_pack);
        } else {
            showGooglePlayConnectDialog();
        }
    }

    public void showTop9Leaderboard() {
        if (isSignInToGoogleGame()) {
            showLeaderboards(R.string.leaderboard_best_top_9_players);
        } else {
            showGooglePlayConnectDialog();
        }
    }

    public void showBestDraftLeaderboard() {
        if (isSignInToGoogleGame()) {
            showLeaderboards(R.string.leaderboard_best_draft);
        } else {
            showGooglePlayConnectDialog();
        }
    }

    public void gotoPresenter(StackablePresenter stackablePresenter) {
        navigationManager.gotoPresenter(stackablePresenter);
    }

    public void gotoSimpleFragment(Class<? extends Fragment> fragmentClass) {
        navigationManager.gotoSimpleFragment(fragmentClass);
    }

    public void clearBackStackGotoPresenter(StackablePresenter stackablePresenter) {
        // The back stack is cleared before the presenter is pushed, so the new presenter itself
        // stays on the stack.
        navigationManager.clearBackStack();
        navigationManager.gotoPresenter(stackablePresenter);
    }

    public void gotoHelp() {
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated without a parent because the dialog supplies its own container through setView.
        View dialogLayout = inflater.inflate(R.layout.dialog_help, null);

        // Declared final so the OK button's listener can dismiss it.
        final AlertDialog scoreDialog = new AlertDialog.Builder(this).create();
        scoreDialog.setView(dialogLayout);

        TextView titleView = dialogLayout.findViewById(R.id.title_text);
        titleView.setText(R.string.faq);

        TextView infoView = dialogLayout.findViewById(R.id.info_text);

        // The fromHtml overload with a mode flag exists only from API 24 (N); older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoView.setText(Html.fromHtml(getString(R.string.about_app), Html.FROM_HTML_MODE_COMPACT));
        } else {
            infoView.setText(Html.fromHtml(getString(R.string.about_app)));
        }

        View okButton = dialogLayout.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scoreDialog.dismiss();
            }
        });

        FiveDragonsFragment.setStdDialogAnimation(scoreDialog);
        scoreDialog.show();
    }

    public boolean getShowPics() {
        // application is the field inherited from the base activity.
        return application.getShowPics();
    }

    public void glideAvatar(SimpleParticipant participant, ImageView imageView) {
        GlideHelper.glideAvatar(this, participant.getIconImageUrl(), imageView, null);
    }

    public void glideAvatar(SimpleParticipant participant, ImageView halo, ImageView imageView) {
        GlideHelper.glideAvatar(this, participant.getIconImageUrl(), halo, imageView);
    }

    public void submitScoreTop9() {
        CardService cardService = application.getAppManager().getCardService();
        // Submits the price of the getTop12Players result as the score on the top-9 leaderboard.
        submitScore(getString(R.string.leaderboard_best_top_9_players), cardService.getTop12Players().price);
    }

    public void showBestSquadLeaderboard() {
        if (isSignInToGoogleGame()) {
            showLeaderboards(R.string.leaderboard_best_squad);
        } else {
            showGooglePlayConnectDialog();
        }
    }

    public void showBest2048Leaderboard() {

    }

    public void showWCBestPointsLeaderboard() {

    }

    public void showWCBestPointsSingleLeaderboard() {

    }

    public void submitScore2048(int points) {

    }

    /**
     * Variants other than the trade and friendly ones are ignored.
     */
    @Override
    public void acceptInvitation(Invitation invitation) {
        if (invitation.getVariant() == GoogleGamesVariants.TRADE_VARIANT) {
            // Only the trade path clears the back stack before opening its screen.
            clearPopStack();
            gotoPresenter(new TradePresenter(this, null, invitation));
        } else if (invitation.getVariant() == GoogleGamesVariants.FRIENDLY_VARIANT) {
            ChooseOpponentFriendlyMatchPresenter.playFriendlyMatch(this, null, invitation, true);
        }
    }

    @Override
    protected String getInvitationText(String displayName, int variant) {
        if (variant == GoogleGamesVariants.TRADE_VARIANT) {
            return getString(R.string.wants_to_trade, displayName);
        } else if (variant == GoogleGamesVariants.FRIENDLY_VARIANT) {
            return getString(R.string.wants_to_play_friendly, displayName);
        }
        // Any other variant gets null text.
        return null;
    }

    public long getCoins() {
        return stateService.getCoins();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check comes first because a cancelled request delivers empty arrays; only the
        // first permission is logged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("smok", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    public void takeScreenShot() {
        ScreenshotHelper.takeScreenShot(this, mainView, getAdView());
    }

    public CardFiltersInfo getCardFiltersInfo(boolean popup) {
        // true selects the popup filter set and false the main one. Both are created once per
        // activity and never replaced.
        return popup ? cardFiltersInfoForResult : cardFiltersInfo;
    }
}
