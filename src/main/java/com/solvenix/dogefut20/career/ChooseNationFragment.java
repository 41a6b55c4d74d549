/*
 * Shows a grid of country flags and, when one is tapped, stores that country's id as the player's
 * flag or badge and returns to the previous screen. onCreateView inflates the layout and keeps the
 * container and inflater for later. onViewCreated defers grid setup to a posted task, and only on
 * a fresh creation, not on a restored one. initViews takes the country list from the application's
 * card service, hands it to a ChooseFlagAdapter, and maps a tapped grid position back into that
 * same list.
 */
package com.solvenix.dogefut20.career;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.ChooseFlagAdapter;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.CountryInfo;

import java.util.List;

public class ChooseNationFragment extends Fragment {
    private ViewGroup mainView;
    private View container;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.choose_nation_layout, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            // Posting queues initViews on the view's message queue, so it runs after the current
            // layout pass.
            mainView.post(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            });
        }
    }

    private void initViews() {
        CardService cardService = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager().getCardService();
        GridView gridview = container.findViewById(R.id.gridview);
        final List<CountryInfo> countriesInfo = cardService.getCountriesInfo();
        gridview.setAdapter(new ChooseFlagAdapter(getContext(), countriesInfo, getActivity(), inflater));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // The position indexes the same list given to the adapter, so the grid order and
                // the list order must match.
                mainActivity.getStateService().setFlagOrBadge(countriesInfo.get(position).countryId);
                mainActivity.goBack();
            }
        });
    }

}
