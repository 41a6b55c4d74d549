/*
 * Base for fragments that show a vertical list. initFragment finds the list in the inherited
 * mainView, gives it a linear layout manager and standard spacing between items, and then lets the
 * subclass attach its adapter.
 */
package com.solvenix.dogefut20.app;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.packs.ChooseFormationFragment;
import com.solvenix.dogefut20.packs.ItemOffsetDecoration;

public abstract class LinearRecyclerViewFragment extends FiveDragonsFragment {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView.Adapter adapter;

    @Override
    public void initFragment() {
        recyclerView = mainView.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(
                ChooseFormationFragment.getStdSpacing(activity));
        recyclerView.addItemDecoration(itemDecoration);
        // Runs last, so subclasses can rely on recyclerView and layoutManager being set when they
        // build and attach the adapter.
        initAdapter();
    }

    protected abstract void initAdapter();
}
