/*
 * Holds the state that SquadWithBenchFragment reads through ActivityInterface: the formation,
 * bench visibility and scroll position, and whether squads are saved as card ids or season
 * inventory ids. The squad and formation are kept in StateService under a prefix taken from the
 * challenge code. The constructor resolves the formation, falling back to "3-4-1-2" and storing
 * it. Formation changes go through ChooseFormationPresenter, whose result callback updates both
 * the store and the field.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.widget.Toast;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.packs.ChooseFormationPresenter;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;

import java.util.List;

public abstract class SquadWithBenchPresenter implements SquadWithBenchFragment.ActivityInterface, StackablePresenter {


    /**
     * Chooses which id list saveSquad writes.
     */
    private boolean useCardId = false;
    private boolean showBench = false;

    protected MainActivity mainActivity;
    protected SquadBuilderChallange sbcChallenge;
    protected String formation;
    protected StateService stateService;
    protected AppManager appManager;

    private int benchScrollX;

    public SquadWithBenchPresenter(MainActivity mainActivity, SquadBuilderChallange sbcChallenge) {
        this.mainActivity = mainActivity;
        this.sbcChallenge = sbcChallenge;
        this.stateService = mainActivity.getStateService();
        appManager = mainActivity.getAppManager();
        // Must run after stateService is assigned, because the lookup may read from it.
        formation = getCurrentSquadFormation();
        if (formation == null) {
            formation = "3-4-1-2";
            stateService.setSquadFormation(getSBCPrefix(), formation);
        }
    }

    public void setUseCardId(boolean useCardId) {
        this.useCardId = useCardId;
    }

    public String getSBCPrefix() {
        // Returns an empty prefix when there is no challenge or the challenge has no code.
        return sbcChallenge != null && sbcChallenge.code != null ? sbcChallenge.code : "";
    }

    @Override
    public String getFormation() {
        return formation;
    }

    @Override
    public void gotoChangeFormation() {
        // A challenge that forbids formation changes only shows a toast.
        if (sbcChallenge != null && !sbcChallenge.canChangeFormation()) {
            Toast.makeText(mainActivity.getApplicationContext(), R.string.cant_change_formation, Toast.LENGTH_SHORT).show();
        } else {
            ChooseFormationPresenter presenter = new ChooseFormationPresenter(mainActivity);
            // Runs when a formation is chosen; it persists the choice under the current prefix and
            // updates the field that getFormation returns.
            presenter.setOnResultCallback(newVal -> {
                stateService.setSquadFormation(getSBCPrefix(), newVal);
                formation = newVal;
            });
            mainActivity.gotoPresenter(presenter);
        }
    }

    @Override
    public List<Integer> getMySquad() {
        return appManager.getStateService().getMySquadWithBench(getSBCPrefix());
    }

    @Override
    public boolean getUseCardId() {
        return useCardId;
    }

    @Override
    public void saveSquad(SquadBuilder squadBuilder) {
        // Writes card ids or season inventory ids depending on the setUseCardId setting.
        if (useCardId) {
            stateService.setMySquadWithBench(getSBCPrefix(), squadBuilder.getCardIds());
        } else {
            stateService.setMySquadWithBench(getSBCPrefix(), squadBuilder.getSeasonsInventoryIds());
        }
    }

    @Override
    public AppManager getAppManager() {
        return appManager;
    }

    @Override
    public SquadBuilderChallange getChallenge() {
        return sbcChallenge;
    }

    @Override
    public void takeScreenshot() {
        mainActivity.takeScreenShot();
    }

    private String getCurrentSquadFormation() {
        // A challenge with a locked formation supplies its own formation; otherwise the stored
        // formation for this prefix is used, which may be null.
        return sbcChallenge != null && !sbcChallenge.canChangeFormation() ? sbcChallenge.formation : stateService.getSquadFormation(getSBCPrefix());
    }

    @Override
    public boolean getShowBench() {
        return showBench;
    }

    @Override
    public void setShowBench(boolean showBench) {
        this.showBench = showBench;
    }

    @Override
    public void setBenchScrollX(int scrollX) {
        this.benchScrollX = scrollX;
    }

    @Override
    public int getBenchScrollX() {
        return benchScrollX;
    }
}
