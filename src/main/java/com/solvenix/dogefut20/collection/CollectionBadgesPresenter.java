/*
 * Links the badges collection screen to the app's data layer. Each interface method forwards to a
 * DAO or service taken from the activity's AppManager, fetched again on every call. createFragment
 * passes this presenter to the new fragment as its data source.
 */
package com.solvenix.dogefut20.collection;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.LeagueDao;

import java.util.List;

public class CollectionBadgesPresenter implements StackablePresenter, CollectionBadgesFragment.CollectionBadgesFragmentInterface {

    private MainActivity mainActivity;

    public CollectionBadgesPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public LeagueDao getLeagueDao() {
        return mainActivity.getAppManager().getLeagueDao();
    }

    @Override
    public List<InventoryItem> getInventoryClubList() {
        return mainActivity.getAppManager().getCardService().getInventoryClubList();
    }

    @Override
    public List<Club> getClubWithBadgesList() {
        return  mainActivity.getAppManager().getClubDao().getClubWithBadgesList();
    }

    @Override
    public Fragment createFragment() {
        return CollectionBadgesFragment.newInstance(this);
    }
}
