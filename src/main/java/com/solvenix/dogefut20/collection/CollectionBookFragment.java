/*
 * Shows the card collection filtered by the criteria in CollectionBookParams (club, nation, card
 * type, position or overall), or all cards when none is set. It also shows a "have/total" counter
 * and a checkbox that hides owned cards. initFragment picks a title from the params, binds the
 * checkbox and calls refreshGrid, which sorts the list from refreshMyPlayers and installs the
 * adapter. Tapping a card opens its dialog with buying enabled, and a purchase marks the cell as
 * owned and recomputes the counter. All data comes from the interface passed to newInstance.
 */
package com.solvenix.dogefut20.collection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.adapter.CollectionBookAdapter;
import com.solvenix.dogefut20.app.CardInfoCardComparator;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.MyCircleDialogFragment;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.career.PlayerPosition;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.Nation;
import com.solvenix.dogefut20.market.MarketCardManager;
import com.solvenix.dogefut20.market.MarketHelper;
import com.solvenix.dogefut20.mycards.CircleCardLayoutPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CollectionBookFragment extends FiveDragonsFragment {

    private CollectionBookFragmentInterface activityInterface;

    /**
     * This is read once in initFragment, and refreshMyPlayers needs it, so initFragment must run
     * before any refresh.
     */
    private CollectionBookParams collectionBookParams;

    private View allCardsButton;

    private MarketCardManager marketFragmentManager;

    /**
     * True lists owned cards as well. False keeps only the cards not yet owned.
     */
    private boolean checkboxValue = true;

    public static CollectionBookFragment newInstance(CollectionBookFragmentInterface activityInterface) {
        CollectionBookFragment fragment = new CollectionBookFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.collection_book_layout, container, false);
    }

    @Override
    public void initFragment() {
        collectionBookParams = activityInterface.getCollectionBookParams();

        ActivityUtils activityUtils = new ActivityUtils(activity);
        String title;
        // The title follows the first parameter that is set, in the order club, nation, card type,
        // position, overall, even when several are set.
        if (collectionBookParams.clubId != null) {
            title = activityInterface.getClubShortName(collectionBookParams.clubId);
        } else if (collectionBookParams.nationId != null) {
            // The nation's name is used as the name of a string resource and resolved through
            // ActivityUtils.
            title = activityUtils.getStringResourceByName(activityInterface.getNation(collectionBookParams.nationId).name);
        } else if (collectionBookParams.cardType != null) {
            title = collectionBookParams.cardType.getName();
        } else if (collectionBookParams.position != null) {
            // Positions are matched by code. When no entry matches, the raw code itself becomes
            // the title.
            List<PlayerPosition> playerPositions = CardService.getPlayerPositions();
            PlayerPosition pos = null;
            for (PlayerPosition po : playerPositions) {
                if (po.code.equals(collectionBookParams.position)) {
                    pos = po;
                    break;
                }
            }
            title = (pos == null ? collectionBookParams.position : pos.name);
        } else if (collectionBookParams.overall != null) {
            // Joining with an empty string turns the Integer into text, so 85 gives "85".
            title = "" + collectionBookParams.overall;
        } else {
            title = activity.getString(R.string.all_cards);
        }

        TextView infoTextView = mainView.findViewById(R.id.info);
        infoTextView.setText(title);


        // This is assigned before refreshGrid runs, because refreshMyPlayers may hide it.
        allCardsButton = mainView.findViewById(R.id.all_cards);
        refreshGrid();

        allCardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the filter, updates the checkbox image, and rebuilds the whole
                // grid.
                checkboxValue = !checkboxValue;
                allCardsButton.setBackgroundResource(checkboxValue ? R.drawable.checkbox_on : R.drawable.checkbox_off);
                refreshGrid();
            }
        });
    }

    public void refreshGrid() {
        GridView gridview = (GridView) mainView.findViewById(R.id.gridview);

        // The list is built before the null check, so the counter updates even when the layout has
        // no grid.
        final List<CardInfo> myPlayers = refreshMyPlayers();
        Collections.sort(myPlayers, new CardInfoCardComparator());

        if (gridview != null) {

            ActivityUtils.setStdNumColumns(activity, gridview);

            // Grid positions index myPlayers directly, so the adapter must show this same sorted
            // list.
            gridview.setAdapter(new CollectionBookAdapter(myPlayers, getActivity(), activityInterface.getCardService(), gridview));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View v,
                                        int position, long id) {
                    final CardInfo cardInfo = myPlayers.get(position);
                    showCard(cardInfo.card, new MarketHelper.OnBuyCardCallback() {
                        @Override
                        public void onBuy(boolean bought) {
                            if (bought) {
                                v.setAlpha(1f);
                                // Marking the entry owned and notifying the adapter redraws the
                                // cells from their data. refreshMyPlayers then only updates the
                                // counter and the button, and its returned list is not used.
                                cardInfo.isNew = true;
                                ((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
                                refreshMyPlayers();
                            }
                        }
                    });
                }
            });
        }
    }

    public void showCard(Card card, final MarketHelper.OnBuyCardCallback onBuyCallback) {
        // The lambda always reports true, so whatever makes the presenter fire its callback is
        // handled as a purchase.
        CircleCardLayoutPresenter cardLayoutPresenter = new CircleCardLayoutPresenter((MainActivity) activity, card, () -> onBuyCallback.onBuy(true));
        cardLayoutPresenter.setCheckPriceEnable(true);
        cardLayoutPresenter.setCanBuyItem(true);
        MyCircleDialogFragment.showDialog(cardLayoutPresenter, this);
    }

    @NotNull
    private List<CardInfo> refreshMyPlayers() {
        List<CardInfo> result = new ArrayList<>();

        // A card whose id is in this set counts as owned, and isNew below carries that meaning.
        Set<Integer> cardIds = activityInterface.getUniqueCardIds();

        int total_filtered = 0;
        int total_have = 0;

        for (Card card : activityInterface.getAllCards()) {
            boolean includeCard = false;
            boolean isNew = cardIds.contains(card.id);


            // The filters are joined with OR: a card counts if it matches any parameter that is
            // set, and when none is set every card counts. For example, with nationId and overall
            // both set, the list holds that nation's cards plus every card of that overall. The
            // cast unboxes overall, so the comparison is numeric.
            if ((collectionBookParams.nationId != null && collectionBookParams.nationId == card.nationId) ||
                    (collectionBookParams.clubId != null && collectionBookParams.clubId == card.clubId) ||
                    (collectionBookParams.position != null && collectionBookParams.position.equals(card.position)) ||
                    (collectionBookParams.overall != null && ((int) collectionBookParams.overall) == card.overall) ||
                    (collectionBookParams.cardType != null && collectionBookParams.cardType == card.cardType) ||
                    (collectionBookParams.nationId == null && collectionBookParams.clubId == null && collectionBookParams.cardType == null && collectionBookParams.overall == null && collectionBookParams.position == null)) {
                // Only matching cards are counted, so the counter reads owned over matching, for
                // example "3/10".
                if (cardIds.contains(card.id)) {
                    if (checkboxValue) {
                        includeCard = true;
                    }
                    total_have++;
                }
                total_filtered++;

                // Matching cards the player does not own always appear, and owned ones appear only
                // while the checkbox is on.
                if (includeCard || !isNew) {
                    CardInfo cardInfo = new CardInfo();
                    cardInfo.card = card;
                    cardInfo.isNew = isNew;
                    result.add(cardInfo);
                }
            }
        }

        // The toggle is hidden when the player owns none or all of the matching cards, and nothing
        // in this class shows it again.
        if (total_have == 0 || total_filtered == total_have) {
            allCardsButton.setVisibility(View.GONE);
        }

        ((TextView) mainView.findViewById(R.id.percent)).setText(total_have + "/" + total_filtered);

        return result;
    }

    /**
     * The fields are package-private and may be null, and a null field means that criterion is not
     * applied.
     */
    public static class CollectionBookParams {
        Integer clubId;
        Integer nationId;
        CardType cardType;
        String position;
        Integer overall;
    }

    public interface CollectionBookFragmentInterface {
        String getClubShortName(Integer clubId);

        Nation getNation(Integer nationId);

        int getCardPrice(Card card);

        CardService getCardService();

        List<Card> getAllCards();

        Set<Integer> getUniqueCardIds();

        CollectionBookParams getCollectionBookParams();
    }
}
