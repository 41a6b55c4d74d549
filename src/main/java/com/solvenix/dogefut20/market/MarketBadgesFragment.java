/*
 * Shows the market's badge tab: a grid of every club that has a badge png, taken from ClubDao.
 * initFragment wraps each club in a CardInfo, sorts the list with CardInfoClubComparator and hands
 * that same list to the grid adapter, so a tapped grid position indexes straight into it. A tap
 * opens the club's card in a circle dialog with price checking and buying enabled.
 */
package com.solvenix.dogefut20.market;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.CollectionBadgesBookAdapter;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.CardInfoClubComparator;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.MyCircleDialogFragment;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.mycards.CircleClubCardLayoutPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Badges tab of the market: every club that has a badge. A tapped badge opens its dialog, where
 * its best price is checked and the badge can be bought.
 */
public class MarketBadgesFragment extends FiveDragonsFragment {

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.market_badges_layout, container, false);
    }

    @Override
    protected void initFragment() {
        // The host activity must be a MainActivity, since both the AppManager and the dialog
        // presenter are taken from it.
        AppManager appManager = ((MainActivity) activity).getAppManager();

        final List<CardInfo> badges = new ArrayList<>();
        for (Club club : appManager.getClubDao().getClubWithBadgesList()) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.club = club;
            // The adapter dims entries that are not new; every market badge is shown bright.
            cardInfo.isNew = true;
            badges.add(cardInfo);
        }
        // Sorting happens before the adapter gets the list, so adapter positions and indexes into
        // badges stay the same.
        Collections.sort(badges, new CardInfoClubComparator());

        GridView gridView = mainView.findViewById(R.id.gridview);
        ActivityUtils.setStdNumColumns(activity, gridView);
        gridView.setAdapter(new CollectionBadgesBookAdapter(badges, activity, inflater, appManager.getLeagueDao(), gridView));
        // position indexes the sorted badges list, which is the list the adapter shows.
        gridView.setOnItemClickListener((parent, v, position, id) -> showCard(badges.get(position).club));
    }

    private void showCard(Club club) {
        // The presenter is given an empty callback, so nothing in this fragment reacts when the
        // dialog finishes.
        CircleClubCardLayoutPresenter cardLayoutPresenter = new CircleClubCardLayoutPresenter((MainActivity) activity, club, () -> {});
        // Both flags are set before showDialog, so the dialog opens with price checking and buying
        // already enabled.
        cardLayoutPresenter.setCheckPriceEnable(true);
        cardLayoutPresenter.setCanBuyItem(true);
        MyCircleDialogFragment.showDialog(cardLayoutPresenter, this);
    }
}
