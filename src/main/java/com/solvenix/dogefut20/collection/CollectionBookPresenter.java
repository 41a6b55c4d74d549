/*
 * Supplies the card collection screen with data. It keeps the activity's AppManager and the filter
 * parameters given at construction. Each interface query is answered by forwarding to a DAO or to
 * CardService, and createFragment passes this presenter to the new fragment.
 */
package com.solvenix.dogefut20.collection;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.Nation;

import java.util.List;
import java.util.Set;

public class CollectionBookPresenter implements StackablePresenter, CollectionBookFragment.CollectionBookFragmentInterface {

    private MainActivity mainActivity;

    private CollectionBookFragment.CollectionBookParams collectionBookParams;

    private AppManager appManager;


    public CollectionBookPresenter(MainActivity mainActivity, CollectionBookFragment.CollectionBookParams collectionBookParams) {
        this.mainActivity = mainActivity;
        this.collectionBookParams = collectionBookParams;
        // AppManager is fetched once here and reused by every method.
        this.appManager = mainActivity.getAppManager();
    }

    @Override
    public String getClubShortName(Integer clubId) {
        // findById must return a club for this id, because shortName is read from the result
        // directly.
        return appManager.getClubDao().findById(clubId).shortName;
    }

    @Override
    public Nation getNation(Integer nationId) {
        return appManager.getNationDao().findById(nationId);
    }

    @Override
    public int getCardPrice(Card card) {
        return appManager.getPriceDao().getCardPrice(card);
    }

    @Override
    public CardService getCardService() {
        return appManager.getCardService();
    }

    @Override
    public List<Card> getAllCards() {
        return appManager.getCardDao().getList();
    }

    @Override
    public Set<Integer> getUniqueCardIds() {
        // The fragment treats ids in this set as cards the player owns.
        return appManager.getCardService().getUniqueCardIds();
    }

    @Override
    public CollectionBookFragment.CollectionBookParams getCollectionBookParams() {
        // The same object given to the constructor is returned, so this presenter and the fragment
        // share it.
        return collectionBookParams;
    }

    @Override
    public Fragment createFragment() {
        return CollectionBookFragment.newInstance(this);
    }
}
