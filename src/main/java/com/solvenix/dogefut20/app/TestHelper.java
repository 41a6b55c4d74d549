/*
 * Static helpers that put data straight into the player's stores through the app manager. They add
 * ten copies of one random position-change card, six owned packs, or a single card chosen by id.
 */
package com.solvenix.dogefut20.app;

import android.util.Pair;

import com.solvenix.dogefut20.gamemodel.ChangePositionCardDao;
import com.solvenix.dogefut20.gamemodel.PositionChangeCard;

import java.util.Random;

public class TestHelper {

    public static void addPositionCards(AppManager appManager) {
        // The index is uniform over 0 to getCardCount()-1 and is also used as the card's id.
        int index = new Random().nextInt(ChangePositionCardDao.getCardCount());

        Pair<String, String> pair = ChangePositionCardDao.getCardByNum(index);

        PositionChangeCard card = new PositionChangeCard();
        card.id = index;

        card.positionFrom = pair.first;
        card.positionTo = pair.second;

        // The same card object is added ten times, so all ten inventory entries come from one id
        // and one position pair.
        for (int i=0; i<10; i++) {
            appManager.getCardService().addToInventoryItemInner(card);
        }
    }

    public static void addPacks(AppManager appManager) {
        appManager.getMyPacksDao().insertCase("90+");
        appManager.getMyPacksDao().insertCase("89+");
        appManager.getMyPacksDao().insertCase("86+");
        appManager.getMyPacksDao().insertCase("81+");
        appManager.getMyPacksDao().insertCase("82+");
        appManager.getMyPacksDao().insertCase("80+");
    }

    public static void addCardById(AppManager appManager, int id) {
        appManager.getCardService().addToInventory(id);
    }
}
