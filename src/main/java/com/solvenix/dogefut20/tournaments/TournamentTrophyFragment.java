/*
 * Shows a grid of trophies fetched through the interface passed to newInstance. initFragment asks
 * that interface for trophies, and the callback hides the connecting view and then shows either
 * the grid, backed by a TrophyAdapter, or the no-trophies view.
 */
package com.solvenix.dogefut20.tournaments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.Trophy;
import com.solvenix.dogefut20.adapter.TrophyAdapter;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;

import java.util.List;

public class TournamentTrophyFragment extends FiveDragonsFragment {


    public interface TournamentTrophyFragmentInterface {
        void retrieveTrophies(FirebaseTournamentDao.RetrieveTrophiesCallBack retrieveTrophiesCallBack);
    }

    /**
     * Set only by newInstance, so the fragment must be built through that factory before
     * initFragment runs.
     */
    private TournamentTrophyFragmentInterface activityInterface;

    public static TournamentTrophyFragment newInstance(TournamentTrophyFragmentInterface activityInterface) {
        TournamentTrophyFragment fragment = new TournamentTrophyFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.tournament_trophies_layout, container, false);
    }

    @Override
    protected void initFragment() {
        final MainActivity mainActivity = ((MainActivity) getActivity());

        final GridView gridview = (GridView) mainView.findViewById(R.id.gridview);
        final View connectingServerView = mainView.findViewById(R.id.connecting_server_layout);
        final View noTrophiesView = mainView.findViewById(R.id.no_trophies_info);

        // The callback can run after initFragment returns, so it works on the views looked up just
        // above rather than looking them up again.
        activityInterface.retrieveTrophies(new FirebaseTournamentDao.RetrieveTrophiesCallBack() {
            @Override
            public void onRetrieveTrophies(List<Trophy> trophies) {
                connectingServerView.setVisibility(View.GONE);
                // An empty list reveals the no-trophies view instead of the grid. Neither view is
                // shown before the callback runs.
                if (!trophies.isEmpty()) {
                    gridview.setVisibility(View.VISIBLE);
                    gridview.setAdapter(new TrophyAdapter(trophies, mainActivity, inflater));
                } else {
                    noTrophiesView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
