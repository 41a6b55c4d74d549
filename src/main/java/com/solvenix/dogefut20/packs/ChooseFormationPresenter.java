/*
 * Shows the formation grid, passes the tapped name to the result callback and then returns to the
 * previous screen.
 */
package com.solvenix.dogefut20.packs;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.mycards.FiveDragonsResultReceiver;

/**
 * Lets the player pick a formation, hands it to the result callback and goes back.
 */
public class ChooseFormationPresenter implements StackablePresenter, ChooseFormationFragment.ChooseFormationFragmentInterface {

    private MainActivity mainActivity;
    private FiveDragonsResultReceiver<String> onResultCallback;

    public ChooseFormationPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Must be set before a formation is tapped, since onFormationChosen calls it.
     */
    public void setOnResultCallback(FiveDragonsResultReceiver<String> onResultCallback) {
        this.onResultCallback = onResultCallback;
    }

    @Override
    public Fragment createFragment() {
        return ChooseFormationFragment.newInstance(this);
    }

    @Override
    public void onFormationChosen(String formation) {
        // The result is delivered before goBack, so the receiver has it by the time the previous
        // screen returns.
        onResultCallback.onResultReceive(formation);
        mainActivity.goBack();
    }
}
