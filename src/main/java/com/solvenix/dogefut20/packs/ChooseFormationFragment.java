/*
 * Lists the keys of SquadBuilderHelper's formation map in a two-column grid, in the map's own
 * iteration order, and hands a tapped cell's name to the interface passed to newInstance. Cells
 * are spaced with ItemOffsetDecoration using the standard spacing dimension.
 */
package com.solvenix.dogefut20.packs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the formation names; a tap hands the name to the presenter.
 */
public class ChooseFormationFragment extends FiveDragonsFragment {

    /**
     * Number of grid columns.
     */
    private static final int COLUMNS = 2;

    /**
     * Receives the tapped name; it is set only by newInstance.
     */
    private ChooseFormationFragmentInterface activityInterface;

    /**
     * Builds the fragment and stores the callback on it directly.
     */
    public static ChooseFormationFragment newInstance(ChooseFormationFragmentInterface activityInterface) {
        ChooseFormationFragment fragment = new ChooseFormationFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    /**
     * The standard spacing of list and grid items, in pixels.
     */
    public static int getStdSpacing(Context context) {
        // getDimensionPixelSize converts the dimension to whole pixels for the current display.
        return context.getResources().getDimensionPixelSize(R.dimen.std_spacing);
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without attaching to the container; the returned group becomes mainView.
        return (ViewGroup) inflater.inflate(R.layout.fragment_choose_formation, container, false);
    }

    @Override
    protected void initFragment() {
        RecyclerView recyclerView = mainView.findViewById(R.id.list);
        // Two cells per row, each taking half the width.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
        // Every cell gets the spacing at its sides and bottom, and the cell at position 0 also at
        // its top.
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getStdSpacing(activity)));
        // The keys are copied into a list so an adapter position can index them.
        recyclerView.setAdapter(new FormationAdapter(new ArrayList<>(SquadBuilderHelper.getFormationMap().keySet())));
    }

    private class FormationAdapter extends RecyclerView.Adapter<FormationAdapter.ViewHolder> {

        /**
         * Fixed list of names; a position maps straight to a name.
         */
        private List<String> formations;

        FormationAdapter(List<String> formations) {
            this.formations = formations;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Uses the inflater held by the base fragment.
            return new ViewHolder(inflater.inflate(R.layout.cell_formation, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String formation = formations.get(position);
            holder.name.setText(formation);
            // Each bind sets a new listener capturing this position's name, so a recycled cell
            // reports the name it now shows.
            holder.itemView.setOnClickListener(v -> activityInterface.onFormationChosen(formation));
        }

        @Override
        public int getItemCount() {
            return formations.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
            }
        }
    }

    /**
     * Implemented by the owner of the grid to receive the chosen name.
     */
    public interface ChooseFormationFragmentInterface {
        void onFormationChosen(String formation);
    }
}
