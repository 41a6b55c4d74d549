/*
 * Builds the packs-and-cards tab, whose entries open card, pack, item, trade, transfer, market,
 * draft and squad-builder screens. createMainView caches the activity and inflates the layout.
 * initFragment, which uses that cached activity, then attaches one click listener per entry. Every
 * listener builds a fresh presenter on each tap and passes it to gotoPresenter, so no presenter
 * object is reused between visits.
 */
package com.solvenix.dogefut20.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.MyItemsTabsPresenter;
import com.solvenix.dogefut20.market.MarketTabsPresenter;
import com.solvenix.dogefut20.market.MySaleTabsPresenter;
import com.solvenix.dogefut20.mycards.MyCardsPresenter;
import com.solvenix.dogefut20.packs.PackGridPresenter;
import com.solvenix.dogefut20.squadbuilder.DraftMenuPresenter;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderFriendlyPresenter;
import com.solvenix.dogefut20.trading.ChooseOpponentTradePresenter;

import javax.annotation.Nullable;

/**
 * Keeps no state apart from mainActivity, and all navigation goes through it.
 */
public class PacksAndCardsMenuFragment extends FiveDragonsFragment {


    private MainActivity mainActivity;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mainActivity = (MainActivity) getActivity();
        return (ViewGroup) inflater.inflate(R.layout.packs_and_cards_menu_layout, container, false);
    }

    @Override
    protected void initFragment() {



        mainView.findViewById(R.id.menu_my_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new MyCardsPresenter(mainActivity, false));
            }
        });
        mainView.findViewById(R.id.menu_packs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new PackGridPresenter(mainActivity));
            }
        });
        mainView.findViewById(R.id.menu_my_items).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new MyItemsTabsPresenter(mainActivity));
            }
        });
        mainView.findViewById(R.id.menu_trade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new ChooseOpponentTradePresenter(mainActivity));
            }
        });
        mainView.findViewById(R.id.menu_my_transfers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transfer and market presenters are built without the activity, unlike the
                // rest in this menu.
                mainActivity.gotoPresenter(new MySaleTabsPresenter());
            }
        });
        mainView.findViewById(R.id.menu_market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new MarketTabsPresenter());
            }
        });

        mainView.findViewById(R.id.menu_draft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Draft and squad builder both open through presenters that take the activity.
                mainActivity.gotoPresenter(new DraftMenuPresenter(mainActivity));
            }
        });
        mainView.findViewById(R.id.menu_squad_builder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new SquadBuilderFriendlyPresenter(mainActivity));
            }
        });

    }
}
