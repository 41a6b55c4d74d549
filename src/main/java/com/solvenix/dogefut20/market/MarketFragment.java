/*
 * initFragment filters the card list once and shares that one list among the grid adapter, the
 * grid click handler and the search adapter, so a grid position indexes straight into it. A grid
 * tap and a picked search suggestion both end in showCard, which opens the card dialog with price
 * checking and buying switched on.
 */
package com.solvenix.dogefut20.market;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.CardAdapter;
import com.solvenix.dogefut20.app.CardComparator;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.MyCircleDialogFragment;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.mycards.CircleCardLayoutPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cards tab of the market: every tradable card in a grid, with a search box to find one by name.
 * A tapped card opens its dialog, where its best price is checked and the card can be bought.
 */
public class MarketFragment extends FiveDragonsFragment {

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.market_cards_layout, container, false);
    }

    @Override
    protected void initFragment() {
        // The host must be a MainActivity; any other host throws ClassCastException at this cast.
        MainActivity mainActivity = (MainActivity) activity;

        // Cards of the untradable types and cards rated 90 or more never reach the market.
        final List<Card> cards = new ArrayList<>();
        for (Card card : mainActivity.getAppManager().getCardDao().getList()) {
            if (card.isTradable()) {
                cards.add(card);
            }
        }
        // Sorting happens before the adapter is built, so grid positions match this sorted list;
        // reordering it afterwards would make taps open the wrong card.
        Collections.sort(cards, new CardComparator());

        GridView gridView = mainView.findViewById(R.id.gridview);
        ActivityUtils.setStdNumColumns(activity, gridView);
        gridView.setAdapter(new CardAdapter(cards, activity, mainActivity.getAppManager().getCardService(), gridView));
        gridView.setOnItemClickListener((parent, v, position, id) -> showCard(cards.get(position)));

        final AutoCompleteTextView actv = mainView.findViewById(R.id.player_autocomplete);
        final PlayersAutoCompleteAdapter adapter = new PlayersAutoCompleteAdapter(mainActivity, cards);
        actv.setAdapter(adapter);
        // Suggestions appear from the first typed character.
        actv.setThreshold(1);
        actv.setOnItemClickListener((parent, v, position, id) -> {
            Card card = adapter.getItem(position);
            // The search is cleared and the keyboard hidden before the dialog opens, so neither
            // stays up behind it.
            actv.setText("");
            ActivityUtils.hideSoftInput(activity);
            showCard(card);
        });
    }

    private void showCard(Card card) {
        // The presenter gets a callback that does nothing, so this tab takes no action when it is
        // invoked.
        CircleCardLayoutPresenter cardLayoutPresenter = new CircleCardLayoutPresenter((MainActivity) activity, card, () -> {});
        cardLayoutPresenter.setCheckPriceEnable(true);
        cardLayoutPresenter.setCanBuyItem(true);
        MyCircleDialogFragment.showDialog(cardLayoutPresenter, this);
    }
}
