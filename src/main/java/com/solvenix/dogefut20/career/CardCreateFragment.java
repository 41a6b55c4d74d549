/*
 * Builds the card-naming screen and hands the typed name to the activity's state service.
 * onCreateView inflates the layout, fetches the AppManager from the application and reports the
 * screen to Firebase Analytics. onViewCreated then calls showDraw, which attaches the OK handler
 * that checks the name and moves on to PositionsFragment.
 */
package com.solvenix.dogefut20.career;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.List;

/**
 * Screen for naming a new card. OK checks that a name was typed, keeps it and goes on to the
 * position.
 */
public class CardCreateFragment extends Fragment {

    private MainActivity mainActivity;
    private AppManager appManager;
    private ViewGroup mainView;
    private LayoutInflater inflater;
    private ViewGroup container;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.create_card_layout, container, false);
        // Reads the context from container, so this needs the fragment to be placed in a parent
        // view.
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity= (MainActivity) getActivity();
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        List<PlayerPosition> playerPositions = CardService.getPlayerPositions();

        for (PlayerPosition playerPosition: playerPositions) {

        }

        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, getClass().getSimpleName(), null);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler is attached only on a fresh creation, not when the fragment is restored from
        // saved state.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void showDraw() {
        final EditText editText = (EditText) mainView.findViewById(R.id.card_name);

        mainView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is refused; the text is not trimmed, so a name made only of
                // spaces is accepted.
                if (editText.getText().length() == 0) {
                    Toast.makeText(mainActivity, "Choose name of your player", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Hides the keyboard before leaving the screen, then stores the name before
                    // switching to PositionsFragment.
                    new ActivityUtils(mainActivity).hideSoftKeyboard();
                    mainActivity.getStateService().setCareerName(editText.getText().toString());
                    mainActivity.gotoSimpleFragment(PositionsFragment.class);
                }
            }
        });
   }

}
