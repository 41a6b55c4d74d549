/*
 * Shows a grid of every club that has a badge, marks the ones the player owns, and shows a
 * "have/total" counter and a checkbox that hides owned clubs. All data comes through the
 * CollectionBadgesFragmentInterface passed to newInstance. initFragment binds the checkbox and
 * calls refreshGrid, which gets the list from refreshMyPlayers, sorts it and installs the adapter.
 * Tapping a club opens its card dialog with buying enabled. A purchase brightens the tapped cell
 * and recomputes the counter.
 */
package com.solvenix.dogefut20.collection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.CollectionBadgesBookAdapter;
import com.solvenix.dogefut20.app.CardInfoClubComparator;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.MyCircleDialogFragment;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.LeagueDao;
import com.solvenix.dogefut20.market.MarketHelper;
import com.solvenix.dogefut20.mycards.CircleClubCardLayoutPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CollectionBadgesFragment extends FiveDragonsFragment {

    /**
     * This is set only by newInstance, and every data read goes through it.
     */
    private CollectionBadgesFragmentInterface activityInterface;

    private View allCardsButton;

    /**
     * True lists owned clubs as well. False leaves only the clubs not yet owned.
     */
    private boolean checkboxValue = true;

    public static CollectionBadgesFragment newInstance(CollectionBadgesFragmentInterface activityInterface) {
        CollectionBadgesFragment fragment = new CollectionBadgesFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.collection_book_layout, container, false);
    }

    @Override
    public void initFragment() {
        TextView infoTextView = mainView.findViewById(R.id.info);
        infoTextView.setText(R.string.badges);

        // This is assigned before refreshGrid runs, because refreshMyPlayers may hide this button.
        allCardsButton = mainView.findViewById(R.id.all_cards);
        refreshGrid();

        allCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the filter, swaps the checkbox image to match, and rebuilds the
                // grid from scratch.
                checkboxValue = !checkboxValue;
                allCardsButton.setBackgroundResource(checkboxValue ? R.drawable.checkbox_on : R.drawable.checkbox_off);
                refreshGrid();
            }
        });
    }

    public void refreshGrid() {
        GridView gridview = (GridView) mainView.findViewById(R.id.gridview);

        // The list is loaded before the null check on the grid, so the counter text updates even
        // when the layout has no grid.
        final List<CardInfo> myPlayers = refreshMyPlayers();
        Collections.sort(myPlayers, new CardInfoClubComparator());

        if (gridview != null) {

            ActivityUtils.setStdNumColumns(activity, gridview);

            // The click handler reads myPlayers by position, so it relies on the adapter showing
            // this same sorted list in the same order.
            gridview.setAdapter(new CollectionBadgesBookAdapter(myPlayers, getActivity(), inflater, activityInterface.getLeagueDao(), gridview));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View v,
                                        int position, long id) {
                    final CardInfo cardInfo = myPlayers.get(position);
                    showCard(cardInfo.club, new MarketHelper.OnBuyCardCallback() {
                        @Override
                        public void onBuy(boolean bought) {
                            if (bought) {
                                // Only the tapped cell and the counter change here. The list
                                // returned by refreshMyPlayers is not given to the adapter, so the
                                // grid keeps its list until the next refreshGrid.
                                v.setAlpha(1f);
                                refreshMyPlayers();
                            }
                        }
                    });
                }
            });
        }
    }

    public void showCard(Club card, final MarketHelper.OnBuyCardCallback onBuyCallback) {
        // The lambda always passes true, so whenever the presenter fires it, the caller treats the
        // club as bought.
        CircleClubCardLayoutPresenter cardLayoutPresenter = new CircleClubCardLayoutPresenter((MainActivity) activity, card, () -> onBuyCallback.onBuy(true));
        cardLayoutPresenter.setCheckPriceEnable(true);
        cardLayoutPresenter.setCanBuyItem(true);
        MyCircleDialogFragment.showDialog(cardLayoutPresenter, this);
    }

    @NotNull
    private List<CardInfo> refreshMyPlayers() {
        List<CardInfo> result = new ArrayList<>();

        Set<Integer> cardIds = new HashSet<>();
        // Owned club ids go into a set so that each ownership test is a single lookup. Duplicate
        // inventory entries collapse to one id.
        for (InventoryItem inventoryItem : activityInterface.getInventoryClubList()) {
            cardIds.add(inventoryItem.club.id);
        }

        int total_filtered = 0;
        int total_have = 0;

        for (Club card : activityInterface.getClubWithBadgesList()) {
            boolean includeCard = false;
            // Here isNew means the player owns the club, and that meaning is stored on the
            // CardInfo.
            boolean isNew = cardIds.contains(card.id);


            if (cardIds.contains(card.id)) {
                if (checkboxValue) {
                    includeCard = true;
                }
                total_have++;
            }
            total_filtered++;

            // Clubs the player does not own are always listed, and owned clubs are listed only
            // while the checkbox is on. For example, 10 badge clubs with 3 owned give 10 entries
            // when it is on and 7 when it is off.
            if (includeCard || !isNew) {
                CardInfo cardInfo = new CardInfo();
                cardInfo.club = card;
                cardInfo.isNew = isNew;
                result.add(cardInfo);
            }
        }

        // The toggle is hidden when the player owns no clubs or all of them, and nothing in this
        // class shows it again. With 3 of 10 owned, the counter reads "3/10".
        if (total_have == 0 || total_filtered == total_have) {
            allCardsButton.setVisibility(View.GONE);
        }

        ((TextView) mainView.findViewById(R.id.percent)).setText(total_have + "/" + total_filtered);

        return result;
    }

    /**
     * Supplies the league data the adapter needs, the player's club inventory and the full list of
     * clubs with badges.
     */
    public interface CollectionBadgesFragmentInterface {
        LeagueDao getLeagueDao();

        List<InventoryItem> getInventoryClubList();

        List<Club> getClubWithBadgesList();
    }
}
