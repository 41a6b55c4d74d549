/*
 * Shows collection cells in a four-column RecyclerView grid. initFragment gets the items from the
 * interface and hands them, together with the interface itself, to CollectionGenericAdapter. The
 * adapter asks the interface for each cell's image and name and reports taps back to it. getPromil
 * turns a have/all pair into the cells' per-mille scale.
 */
package com.solvenix.dogefut20.collection;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;

import java.util.List;

/**
 * Collection cells, four to a row, each with its have/all progress. Logos, names and taps come from
 * the interface.
 */
public class CollectionGenericFragment extends FiveDragonsFragment {

    private CollectionGenericFragmentInterface activityInterface;

    public static CollectionGenericFragment newInstance(CollectionGenericFragmentInterface activityInterface) {
        CollectionGenericFragment fragment = new CollectionGenericFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_collection_grid, container, false);
    }

    @Override
    protected void initFragment() {
        RecyclerView recyclerView = mainView.findViewById(R.id.list);
        // There are four columns, so cell n sits in row n / 4, counting from 0.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(new CollectionGenericAdapter(activityInterface.getItems(), activity, activityInterface));
    }

    /**
     * have/all in per mille, the scale of the cells' progress bars; 0 when all is 0.
     */
    public static int getPromil(int have, int all) {
        // Integer division truncates: have 1 and all 3 give 333, and have 3 and all 3 give 1000.
        return all == 0 ? 0 : have * 1000 / all;
    }

    /**
     * id is the caller's own key for the cell, and the interface receives it back later.
     */
    public static class ItemProgress {
        public int id;
        public int have;
        public int all;
    }

    public interface CollectionGenericFragmentInterface extends CollectionGenericAdapter.AdapterInterface {
        List<ItemProgress> getItems();
    }
}
