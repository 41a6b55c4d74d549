/*
 * Shows the finished draft's summary and handles saving it and moving on to the draft matches.
 * createFragment hands this presenter to a new DraftSummaryFragment through its private presenter
 * field, and that field is the fragment's only way to reach the SquadBuilder and the button
 * actions. initFragment reads score, team rating and team chemistry from the shared SquadBuilder
 * and wires the two buttons back to the presenter's private methods. Saving adds one row through a
 * fresh SavedDraftDao and shows a short toast, while OK replaces this presenter with a
 * DraftPrizeProgressPresenter.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.framework.StackablePresenter;

/**
 * Shows the finished draft's score, rating and chemistry, lets it be saved for later viewing and
 * continues to the draft matches.
 */
public class DraftSummaryPresenter implements StackablePresenter {

    private MainActivity mainActivity;
    private SquadBuilder squadBuilder;

    public DraftSummaryPresenter(MainActivity mainActivity, SquadBuilder squadBuilder) {
        this.mainActivity = mainActivity;
        this.squadBuilder = squadBuilder;
    }

    @Override
    public Fragment createFragment() {
        // The fragment is created without arguments, so the presenter link has to be set through
        // the field before the fragment is returned and initialised.
        DraftSummaryFragment fragment = new DraftSummaryFragment();
        fragment.presenter = this;
        return fragment;
    }

    private void saveDraft() {
        // Each call inserts a new row holding the manager id, score, card ids of every slot and
        // formation name, so repeated calls store duplicates.
        new SavedDraftDao(mainActivity, mainActivity.getAppManager().getCardDao()).saveDraft(squadBuilder);
        Toast.makeText(mainActivity.getApplicationContext(), R.string.draft_saved, Toast.LENGTH_SHORT).show();
    }

    private void gotoDraftMatches() {
        // Hands the screen over to the draft prize progress presenter in place of this one.
        mainActivity.replacePresenter(new DraftPrizeProgressPresenter(mainActivity));
    }

    public static class DraftSummaryFragment extends FiveDragonsFragment {

        private DraftSummaryPresenter presenter;

        @Override
        public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
            return (ViewGroup) inflater.inflate(R.layout.draft_summary_layout, container, false);
        }

        @Override
        protected void initFragment() {
            // The three numbers are computed from the squad's current cards and manager each time
            // the fragment initialises, so none of them is cached here.
            SquadBuilder squadBuilder = presenter.squadBuilder;
            ((TextView) mainView.findViewById(R.id.score)).setText(String.valueOf(squadBuilder.getScore()));
            ((TextView) mainView.findViewById(R.id.rating)).setText(String.valueOf(squadBuilder.getTeamRating()));
            ((TextView) mainView.findViewById(R.id.chemistry)).setText(String.valueOf(squadBuilder.getTeamChemistry()));

            View saveButton = mainView.findViewById(R.id.save_draft);
            // Since every saveDraft call inserts another row, disabling the button before saving
            // is what keeps a second tap from adding a duplicate draft.
            saveButton.setOnClickListener(v -> {
                // saved once
                saveButton.setEnabled(false);
                presenter.saveDraft();
            });
            mainView.findViewById(R.id.ok_button).setOnClickListener(v -> presenter.gotoDraftMatches());
        }
    }
}
