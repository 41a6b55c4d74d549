/*
 * Backs the settings screen: it builds the settings fragment, passing this presenter as the
 * fragment's callback, and turns each fragment action into calls on the hosting MainActivity and
 * its services. The only action that changes stored data is the full game reset. The other actions
 * open social links or the rating page, or read and write the sound flag held by the state
 * service.
 */
package com.solvenix.dogefut20.app;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.career.CareerService;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.inventory.InventoryDbHelper;
import com.solvenix.dogefut20.mycases.MyPacksDbHelper;

public class SettingsPresenter implements StackablePresenter, SettingsFragment.SettingsFragmentInterface {

    private MainActivity mainActivity;

    public SettingsPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Fragment createFragment() {
        return SettingsFragment.newInstance(this);
    }

    @Override
    public void resetGame() {
        InventoryDbHelper dbHelper = new InventoryDbHelper(mainActivity);
        dbHelper.resetTable();

        MyPacksDbHelper myPacksDbHelper = new MyPacksDbHelper(mainActivity);
        myPacksDbHelper.resetTable();

        CareerService.clearCareer(mainActivity);
        mainActivity.getStateService().reset();

        mainActivity.getAppManager().getCardService().purgeCardsFromMem();
        mainActivity.updateCoinsMenuItem();
    }

    @Override
    public void gotoInstagram() {
        SocialMediaHelper.gotoInstagram(mainActivity);
    }

    @Override
    public void gotoYouTube() {
        SocialMediaHelper.gotoYouTube(mainActivity);
    }

    @Override
    public void gotoFb() {
        mainActivity.gotoFb();
    }

    @Override
    public void rateThisApp() {
        SocialMediaHelper.rateThisApp(mainActivity);
    }

    @Override
    public boolean isSoundOn() {
        return mainActivity.getStateService().isSoundOn();
    }

    @Override
    public void setSoundOn(boolean soundOn) {
        mainActivity.getStateService().setSoundOn(soundOn);
    }
}
