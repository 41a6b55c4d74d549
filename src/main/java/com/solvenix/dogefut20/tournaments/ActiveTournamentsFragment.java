/*
 * Screen that lists active tournaments, with a flag or badge picker and a trophies button; data
 * and navigation go through the ActiveTournamentsFragmentInterface passed to newInstance.
 * initFragment wires the controls and calls refreshGrid. refreshGrid shows a connecting layout
 * with a progress bar and asks the interface for the list. On success it switches to the
 * tournament layout with a fresh ActiveTournamentAdapter; on error it shows a dialog. The
 * interface must be set through newInstance before initFragment runs, since both initFragment and
 * refreshGrid dereference it.
 */
package com.solvenix.dogefut20.tournaments;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.packs.ChooseFormationFragment;
import com.solvenix.dogefut20.packs.ItemOffsetDecoration;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

public class ActiveTournamentsFragment extends FiveDragonsFragment {

    private RecyclerView recyclerView;
    private List<ActiveTournament> activeTournaments;
    /**
     * Assigned only in newInstance; the no-argument constructor leaves it null.
     */
    private ActiveTournamentsFragment.ActiveTournamentsFragmentInterface activityInterface;
    private View tournamentLayoutView;
    private View connectingLayoutView;
    private View progressBar;

    public ActiveTournamentsFragment() {
        // Required empty public constructor
    }

    public static ActiveTournamentsFragment newInstance(
            ActiveTournamentsFragmentInterface activityInterface) {
        ActiveTournamentsFragment fragment = new ActiveTournamentsFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_active_tournaments, container, false);
    }

    @Override
    protected void initFragment() {
        progressBar = mainView.findViewById(R.id.progress);

        ImageView flagImageView = mainView.findViewById(R.id.flag_image);
        Button flagButton = mainView.findViewById(R.id.flag_button);

        // The flag image is read only here, so after a new flag is chosen the image changes only
        // when initFragment runs again.
        int flagId = activityInterface.getFlagOrBadgeId();
        flagImageView.setImageDrawable(new ActivityUtils(activity).getPngBadgeOrFlag(flagId));

        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityInterface.gotoChooseFlagOrBadge();
            }
        });

        recyclerView = mainView.findViewById(R.id.recyclerView);
        tournamentLayoutView = mainView.findViewById(R.id.tournament_layout);
        connectingLayoutView = mainView.findViewById(R.id.connecting_server_layout);
        View tournamentCupsButton = mainView.findViewById(R.id.tournament_cups);
        tournamentCupsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityInterface.gotoTournamentTropies();
            }
        });
        // Runs last because refreshGrid uses the progress bar, recycler and layout views assigned
        // above.
        refreshGrid();
    }

    /**
     * Public reload entry; it delegates to refreshGrid.
     */
    public void refreshTournaments() {
        refreshGrid();
    }

    public void refreshGrid() {
        // Shows the connecting layout and spinner until the callback arrives; on error only the
        // spinner is hidden, so the connecting layout stays up and the grid stays hidden.
        connectingLayoutView.setVisibility(View.VISIBLE);
        tournamentLayoutView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // With ActiveTournamentsPresenter this callback runs before the call returns when the DAO
        // already has tournaments, and otherwise only after login and retrieval finish.
        activityInterface.getTournamentsList(new ActiveTournamentsPresenter.TournamentsCallback() {
            @Override
            public void onTournamentListReceived(List<ActiveTournament> tournaments) {
                progressBar.setVisibility(View.INVISIBLE);
                showGrid(tournaments);
            }

            @Override
            public void onError(String msg) {
                progressBar.setVisibility(View.INVISIBLE);
                showAlertDialog(msg);
            }
        });
    }

    private void showAlertDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.error);
        builder.setMessage(msg);
        // The OK button only dismisses the dialog; the empty listener is what makes the button
        // appear.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.create();
        try {
            alert.show();
        } catch (Exception e) {
            // Showing can fail when the window is no longer valid; ignore it
        }
    }

    private void showGrid(List<ActiveTournament> tournaments) {
        connectingLayoutView.setVisibility(View.GONE);
        tournamentLayoutView.setVisibility(View.VISIBLE);

        // Each refresh sets a new layout manager and a new adapter, replacing the old ones, so
        // every call rebuilds all rows from the list it receives.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.Adapter adapter = new ActiveTournamentAdapter(tournaments,
                (MainActivity) activity);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(
                ChooseFormationFragment
                        .getStdSpacing(activity));
        // The decoration is added only when none exists, because each refresh would otherwise add
        // another offset to every row.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Contract the host fulfils: the current flag or badge id, navigation to the flag picker and
     * to the trophies, and loading of the tournament list reported through TournamentsCallback.
     */
    public interface ActiveTournamentsFragmentInterface {

        int getFlagOrBadgeId();

        void gotoChooseFlagOrBadge();

        void getTournamentsList(ActiveTournamentsPresenter.TournamentsCallback tournamentsCallback);

        void gotoTournamentTropies();
    }
}
