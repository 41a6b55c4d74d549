/*
 * Binds the shared squad-builder screen to the state of a pack-and-play game. On attach it keeps
 * the host activity, builds a fixed challenge object and registers itself as the activity
 * interface. The squad and formation are read from and written to the activity's StateService
 * under one key. Going back and screenshots are handed to MainActivity, and a request to change
 * formation only shows a toast.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.packandplay.PackAndPlayFragment;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;

import java.util.List;

/**
 * The squad builder inside a pack-and-play game (a child of PackAndPlayFragment). It serves as its
 * own activity interface: the squad and formation are those stored under the game's code, the
 * formation is fixed and there is no menu. An empty slot asks the game to offer its packed cards.
 */
public class SquadBuilderPackAndPlayFragment extends SquadBuilderFragment implements SquadBuilderFragment.ActivityInterface {

    private static final String PACK_AND_PLAY_CODE = "packandplay";
    private static final String DEFAULT_FORMATION = "3-4-1-2";

    private MainActivity mainActivity;
    private SquadBuilderChallange challenge;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity, and every later
        // call goes through this field.
        mainActivity = (MainActivity) context;
        // The challenge is filled in before the fragment registers itself as the interface, so
        // getChallenge never hands out an unset field.
        challenge = new SquadBuilderChallange();
        challenge.code = PACK_AND_PLAY_CODE;
        challenge.battleShip = true;
        setActivityInterface(this);
    }

    @Override
    protected void initRequirementsButton(ImageView button) {
        // Here the requirements button is a ball icon, and its dialog is just a toast with the
        // squad score.
        button.setImageResource(R.drawable.ball);
    }

    @Override
    public void showRequirementDialog() {
        Toast.makeText(mainActivity.getApplicationContext(),
                getString(R.string.squad_score, squadBuilder.getScore()), Toast.LENGTH_SHORT).show();
    }

    @Override
    public AppManager getAppManager() {
        return mainActivity.getAppManager();
    }

    @Override
    public String getFormation() {
        String formation = getStateService().getSquadFormation(PACK_AND_PLAY_CODE);
        // With no stored formation the default is used, so a fresh game opens as 3-4-1-2.
        return formation != null ? formation : DEFAULT_FORMATION;
    }

    @Override
    public List<Integer> getMySquad() {
        return getStateService().getMySquad(PACK_AND_PLAY_CODE);
    }

    private StateService getStateService() {
        return mainActivity.getStateService();
    }

    @Override
    public void gotoChangeFormation() {
        Toast.makeText(mainActivity.getApplicationContext(), R.string.cant_change_formation, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void saveSquad(SquadBuilder squadBuilder) {
        // The inventory ids are stored under the same key that getMySquad reads, so the saved
        // squad comes back on the next load.
        getStateService().setMySquad(PACK_AND_PLAY_CODE, squadBuilder.getInventoryIds());
    }

    @Override
    public boolean isSlidingMenuVisible() {
        return false;
    }

    @Override
    public void restartSquad() {
    }

    @Override
    public void restoreSavedSquad(SavedSquadDao.SavedSquad squad) {
    }

    @Override
    public boolean getUseCardId() {
        return false;
    }

    @Override
    public boolean isFreeMode() {
        return false;
    }

    @Override
    public void goBack() {
        mainActivity.goBack();
    }

    @Override
    public void takeScreenshot() {
        mainActivity.takeScreenShot();
    }

    @Override
    public void submitAndShowBestSquadLeaderboard(SquadBuilder squadBuilder) {
    }

    @Override
    public SquadBuilderChallange getChallenge() {
        return challenge;
    }

    @Override
    public void onEmptyCardClicked(SquadBuilder squadBuilder, int idx, String positionName) {
        ((PackAndPlayFragment) getParentFragment()).gotoSelector(idx, positionName);
    }
}
