package com.solvenix.dogefut20.career;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.cards.CardService;

import java.util.List;

/**
 * Lists the player positions provided by CardService.
 */
public class PositionsFragment extends Fragment {
    private ViewGroup mainView;
    private ViewGroup container;
    private LayoutInflater inflater;
    private AppManager appManager;
    private MainActivity mainActivity;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.positions_layout, container, false);
        // Expects the application context to be an OpenPackApplication; the cast throws otherwise.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        // The hosting activity must be a MainActivity, or this cast throws.
        mainActivity = (MainActivity) getActivity();
        // The list is looked up in the inflated layout, so it is available before the view is
        // attached.
        listView = (ListView) mainView.findViewById(R.id.positions_list);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is filled only on first creation, not when restoring from a saved state.
        if (savedInstanceState == null) {
            showDraw();
        }
    }


    public void showDraw() {
        // The order of the returned list decides the row order.
        final List<PlayerPosition> items = CardService.getPlayerPositions();
        // Uses the fragment's inflater, so rows are inflated with the same context as the layout.
        listView.setAdapter(new PositionsAdapter(items, mainActivity, this.inflater));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mainActivity.getStateService().createCareerPlayer(items.get(position).code);
                mainActivity.gotoMainScreen();
            }
        });
    }

}
