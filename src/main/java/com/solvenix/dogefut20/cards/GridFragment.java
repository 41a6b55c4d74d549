/*
 * Inflates a layout holding a GridView and an empty-text view, then wires them in initFragment.
 * The grid uses the text as its empty view, gets its column count from ActivityUtils and its
 * adapter from the interface, and passes each tap back to the interface by position. The interface
 * and the text resource are set only by newInstance.
 */
package com.solvenix.dogefut20.cards;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.utils.ActivityUtils;

/**
 * A grid whose adapter and taps come from the interface; the given text shows while the grid is
 * empty.
 */
public class GridFragment extends FiveDragonsFragment {

    private GridFragmentInterface activityInterface;
    private int emptyTextResId;

    public static GridFragment newInstance(GridFragmentInterface activityInterface, int emptyTextResId) {
        GridFragment fragment = new GridFragment();
        fragment.activityInterface = activityInterface;
        fragment.emptyTextResId = emptyTextResId;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_grid, container, false);
    }

    @Override
    protected void initFragment() {
        GridView gridView = mainView.findViewById(R.id.items_grid);
        TextView emptyTextView = mainView.findViewById(R.id.empty_text);
        emptyTextView.setText(emptyTextResId);
        // The grid shows or hides this view itself, depending on whether its adapter has items.
        gridView.setEmptyView(emptyTextView);
        ActivityUtils.setStdNumColumns(activity, gridView);
        // The grid is handed to createAdapter so the adapter can refer to it, and the adapter is
        // built once each time initFragment runs.
        gridView.setAdapter(activityInterface.createAdapter(gridView));
        gridView.setOnItemClickListener((parent, view, position, id) -> activityInterface.onItemClick(position));
    }

    public interface GridFragmentInterface {
        ListAdapter createAdapter(GridView gridView);

        /**
         * The default does nothing, so grids that only display items need not handle taps.
         */
        default void onItemClick(int position) {
        }
    }
}
