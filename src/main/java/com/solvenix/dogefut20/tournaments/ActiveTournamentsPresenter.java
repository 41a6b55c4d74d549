/*
 * Presenter for the active tournaments screen; it creates the fragment and acts as the fragment's
 * data and navigation interface. The tournament list comes from the activity's shared
 * firebaseTournamentDao. A list the DAO already holds is returned at once. Otherwise the player
 * must have a player id; the DAO logs in with that id and display name and then retrieves the
 * list. Each failure along that chain reaches the fragment as TournamentsCallback.onError with a
 * localized message.
 */
package com.solvenix.dogefut20.tournaments;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.cards.ChooseFlagOrBadgeTabsPresenter;
import com.solvenix.dogefut20.framework.StackablePresenter;

import java.util.List;

public class ActiveTournamentsPresenter
        implements StackablePresenter, ActiveTournamentsFragment.ActiveTournamentsFragmentInterface {

    private final static String TAG = "smok - firebase";
    private MainActivity mainActivity;
    private StateService stateService;

    public ActiveTournamentsPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // Fetched once at construction, whereas getFlagOrBadgeId asks the activity for its state
        // service on every call.
        stateService = mainActivity.getAppManager().getStateService();
    }

    @Override
    public Fragment createFragment() {
        return ActiveTournamentsFragment.newInstance(this);
    }

    @Override
    public int getFlagOrBadgeId() {
        return mainActivity.getStateService().getFlagOrDefault();
    }

    @Override
    public void gotoChooseFlagOrBadge() {
        mainActivity.gotoPresenter(new ChooseFlagOrBadgeTabsPresenter(mainActivity));
    }

    @Override
    public void getTournamentsList(
            final TournamentsCallback callback) {

        // Fast path: the DAO already holds tournaments, so no login or network call happens and
        // the callback fires before this method returns.
        if (mainActivity.firebaseTournamentDao.hasActiveTournaments()) {
            callback
                    .onTournamentListReceived(mainActivity.firebaseTournamentDao.getActiveTournamentsList());
            return;
        }
        // Without a player id no login is attempted; the user gets an error and a sign-in prompt,
        // and nothing here requests the list again afterwards.
        if (stateService.getPlayerId() == null) {

            callback.onError(
                    mainActivity
                            .getString(R.string.not_logged));
            mainActivity.showGooglePlayConnectDialog();
        } else {
            // Kept in a final local so the nested callbacks call retrieveTournamentsList on the
            // same DAO instance that performed the login.
            final FirebaseTournamentDao firebaseTournamentDao = mainActivity.firebaseTournamentDao;
            firebaseTournamentDao.login(stateService.getPlayerId(),
                    stateService.getDisplayPlayerName(), new FirebaseTournamentDao.LoginCallBack() {
                        @Override
                        public void onLogin(boolean logged) {
                            if (logged) {
                                Log.i(TAG, "Retrieve tournament list");
                                firebaseTournamentDao.retrieveTournamentsList(
                                        new FirebaseTournamentDao.RetrieveTournamentsCallBack() {
                                            @Override
                                            public void onRetrieveTournaments(
                                                    List<ActiveTournament> activeTournamentList
                                            ) {
                                                Log.i(TAG, "Retrieve tournament list received");
                                                // A null list is reported as the server being down
                                                // and an empty list as needing an app update; only a
                                                // non-empty list reaches onTournamentListReceived.
                                                if (activeTournamentList == null) {
                                                    callback.onError(mainActivity
                                                            .getString(
                                                                    R.string.server_down_tournament));
                                                    return;
                                                } else if (activeTournamentList.size() == 0) {
                                                    callback.onError(mainActivity
                                                            .getString(
                                                                    R.string.please_update_app_tournaments));
                                                    return;
                                                }
                                                callback
                                                        .onTournamentListReceived(activeTournamentList);
                                            }
                                        });
                            } else {
                                // Login reported failure, so no retrieval is attempted.
                                callback.onError(mainActivity
                                        .getString(
                                                R.string.gamehelper_sign_in_failed));
                            }
                        }
                    });
        }
    }

    @Override
    public void gotoTournamentTropies() {
        mainActivity.gotoPresenter(new TournamentTrophyPresenter(mainActivity));
    }

    /**
     * On every path in getTournamentsList above, exactly one of these two methods is called per
     * request.
     */
    public interface TournamentsCallback {
        void onTournamentListReceived(List<ActiveTournament> tournaments);

        void onError(String msg);
    }
}
