package com.solvenix.dogefut20;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.PackOpen20Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PacksJobsTest {

    /** J09: Packs → Classic packs → Silver Pack → buy; open two packs, the third is refused for coins. */
    @Test
    public void buyAndOpenStorePack() {
        MainActivity main = AppStart.start();
        CardService cards = main.getAppManager().getCardService();
        assertEquals(5000, main.getCoins());
        AppStart.click(main, "menu_packs");
        AppStart.click(main, "Classic packs");
        AppStart.click(main, "Silver Pack");
        clickInDialog("ok_button");
        openPack(main);
        assertEquals(2500, main.getCoins());
        assertEquals(9, owned(cards));
        AppStart.click(main, "save_all");
        AppStart.click(main, "goto_next_pack");
        openPack(main);
        assertEquals(0, main.getCoins());
        assertEquals(18, owned(cards));
        assertEquals(2, main.getStateService().getOpenedPackCount());

        main.onBackPressed();
        AppStart.idle(20);
        AppStart.click(main, "Silver Pack");
        clickInDialog("ok_button");
        assertEquals(main.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.getCoins());
        assertEquals(18, owned(cards));
        assertTrue(AppStart.texts(main.getWindow().getDecorView()).contains("Bronze Pack"));
    }

    /** Taps the pack, lets the opening run, taps again to show the cards. */
    private static void openPack(MainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        Fragment fragment = fragments.get(fragments.size() - 1);
        assertTrue(fragment instanceof PackOpen20Fragment);
        fragment.getView().performClick();
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        fragment.getView().performClick();
        AppStart.idle(20);
        assertTrue(AppStart.find(fragment.getView(), "sell_all") != null);
    }

    /** Cards and badges owned (a silver pack may hold a club badge in its last slot). */
    private static int owned(CardService cards) {
        return cards.getPlayersCount() + cards.getInventoryClubList().size();
    }

    private static void clickInDialog(String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppStart.find(dialog.getWindow().getDecorView(), key).performClick();
        AppStart.idle(20);
    }
}
