/*
 * Shows three tabs of collection progress through TabsFragment, which asks this presenter for the
 * tab titles and then for each page as it is needed. Each page is a GridFragment that gets a
 * factory for its adapter, so the page's list is built when that factory runs. The rating and
 * card-type tallies each walk the whole card list from the card DAO once. They check every card id
 * against the set of owned card ids from the card service. The nation tab takes its list from the
 * card service.
 */
package com.solvenix.dogefut20.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.FlagAdapter;
import com.solvenix.dogefut20.adapter.RankAdapter;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * How much of the card collection the player owns, in three tabs: by nation, by overall rating
 * (highest first) and by card type.
 */
public class RecordsTabsPresenter implements StackablePresenter, TabsFragment.TabsFragmentInterface {

    private MainActivity mainActivity;

    public RecordsTabsPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Fragment createFragment() {
        return TabsFragment.newInstance(this);
    }

    @Override
    public List<String> getTabTitles() {
        // The title order must match the switch in createTabFragment: position 0 is nations, 1 is
        // overall rating, and any other position is card type.
        return Arrays.asList(mainActivity.getString(R.string.records_nations),
                mainActivity.getString(R.string.overall),
                mainActivity.getString(R.string.card_type));
    }

    @Override
    public Fragment createTabFragment(int position) {
        CardService cardService = mainActivity.getAppManager().getCardService();
        switch (position) {
            case 0:
                // The tally is taken inside the lambda, so it runs only when GridFragment calls
                // the factory, not when this tab fragment is created.
                return GridFragment.newInstance(gridView -> new FlagAdapter(mainActivity, cardService.getCountriesInfo(),
                        mainActivity, mainActivity.getLayoutInflater()), R.string.no_cards);
            case 1:
                return GridFragment.newInstance(gridView -> new RankAdapter(mainActivity, getRanksInfo(),
                        mainActivity, mainActivity.getLayoutInflater()), R.string.no_cards);
            // The default branch handles position 2 and any position past it.
            default:
                return GridFragment.newInstance(gridView -> new CardTypeInfoAdapter(getCardTypesInfo()), R.string.no_cards);
        }
    }

    private List<RankInfo> getRanksInfo() {
        // Each catalog card adds one to its tally's all and at most one to have, because ownership
        // is a yes/no lookup of the card id in this set.
        Set<Integer> ownedCardIds = mainActivity.getAppManager().getCardService().getUniqueCardIds();
        // With reverseOrder, overalls 75, 90 and 82 are stored and returned as 90, 82, 75.
        Map<Integer, RankInfo> ranks = new TreeMap<>(Collections.reverseOrder());
        for (Card card : mainActivity.getAppManager().getCardDao().getList()) {
            RankInfo rankInfo = ranks.get(card.overall);
            if (rankInfo == null) {
                rankInfo = new RankInfo(card.overall);
                ranks.put(card.overall, rankInfo);
            }
            rankInfo.all++;
            if (ownedCardIds.contains(card.id)) {
                rankInfo.have++;
            }
        }
        // The map's values are copied into a new list in key order, so the adapter receives the
        // highest rating first.
        return new ArrayList<>(ranks.values());
    }

    private List<CardTypeInfo> getCardTypesInfo() {
        Set<Integer> ownedCardIds = mainActivity.getAppManager().getCardService().getUniqueCardIds();
        // Card types are ordered by CardType's natural ordering, which TreeMap needs in order to
        // store them as keys.
        Map<CardType, CardTypeInfo> cardTypes = new TreeMap<>();
        for (Card card : mainActivity.getAppManager().getCardDao().getList()) {
            CardTypeInfo cardTypeInfo = cardTypes.get(card.cardType);
            if (cardTypeInfo == null) {
                cardTypeInfo = new CardTypeInfo(card.cardType);
                cardTypes.put(card.cardType, cardTypeInfo);
            }
            cardTypeInfo.all++;
            if (ownedCardIds.contains(card.id)) {
                cardTypeInfo.have++;
            }
        }
        return new ArrayList<>(cardTypes.values());
    }

    /**
     * Card type name and have/all in the rank cell.
     */
    private class CardTypeInfoAdapter extends BaseAdapter {
        private List<CardTypeInfo> cardTypeInfos;

        CardTypeInfoAdapter(List<CardTypeInfo> cardTypeInfos) {
            this.cardTypeInfos = cardTypeInfos;
        }

        @Override
        public int getCount() {
            return cardTypeInfos.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is. A new cell takes the rank cell layout, whose
            // rank text view shows the card type name here.
            View itemView = convertView != null ? convertView
                    : mainActivity.getLayoutInflater().inflate(R.layout.grid_view_rank_elem, parent, false);
            CardTypeInfo cardTypeInfo = cardTypeInfos.get(position);
            ((TextView) itemView.findViewById(R.id.rank)).setText(cardTypeInfo.cardType.getName());
            ((TextView) itemView.findViewById(R.id.result)).setText(cardTypeInfo.have + "/" + cardTypeInfo.all);
            return itemView;
        }

        @Override
        public Object getItem(int position) {
            return cardTypeInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
