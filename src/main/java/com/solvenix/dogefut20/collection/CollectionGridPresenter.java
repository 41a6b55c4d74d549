/*
 * Builds every collection cell in createFragment and keeps them in entries. The fragment's
 * getItems, getDrawable and getOptionalName calls and its tap callback all look up that same list
 * by index. Cells are ordered: all cards, badges, then the card types, nations and clubs. A single
 * pass over the card list fills the all-cards cell and the type, nation and club cells at the same
 * time. The badge cell is tallied separately from the club list and the inventory's club items.
 */
package com.solvenix.dogefut20.collection;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The collection entry: all cards, the badges, then each card type, nation and club, each with how
 * many of its cards the player owns. A cell opens the collection book filtered to it, or the badge
 * book. The tallies are made again whenever the screen is shown.
 */
public class CollectionGridPresenter implements StackablePresenter, CollectionGenericFragment.CollectionGenericFragmentInterface {

    private MainActivity mainActivity;
    /**
     * An item's id is its index here.
     */
    private List<GridEntry> entries;

    public CollectionGridPresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Fragment createFragment() {
        // entries must exist before the fragment calls back into this presenter. Each call to
        // createFragment replaces entries with fresh tallies.
        entries = createEntries();
        return CollectionGenericFragment.newInstance(this);
    }

    private List<GridEntry> createEntries() {
        AppManager appManager = mainActivity.getAppManager();
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        List<GridEntry> result = new ArrayList<>();

        // Empty params carry no filter, so this cell opens the whole collection book.
        GridEntry allCards = new GridEntry(ContextCompat.getDrawable(mainActivity, R.drawable.cards_all),
                mainActivity.getString(R.string.all_cards), new CollectionBookFragment.CollectionBookParams());
        result.add(allCards);

        // Null params is the marker that onItemClickListener uses to open the badge book instead.
        GridEntry badges = new GridEntry(ContextCompat.getDrawable(mainActivity, R.drawable.badges_all),
                mainActivity.getString(R.string.badges), null);
        // Owned clubs are a set, so several inventory items for one club count once. The badge
        // cell adds one for each club in the badge list.
        Set<Integer> ownedClubIds = new HashSet<>();
        for (InventoryItem inventoryItem : appManager.getCardService().getInventoryClubList()) {
            ownedClubIds.add(inventoryItem.club.id);
        }
        for (Club club : appManager.getClubDao().getClubWithBadgesList()) {
            badges.add(ownedClubIds.contains(club.id));
        }
        result.add(badges);

        // The TreeMaps keep each group sorted by key: card types by their natural order, and
        // nations and clubs by ascending id.
        Map<CardType, GridEntry> cardTypes = new TreeMap<>();
        Map<Integer, GridEntry> nations = new TreeMap<>();
        Map<Integer, GridEntry> clubs = new TreeMap<>();
        Set<Integer> ownedCardIds = appManager.getCardService().getUniqueCardIds();
        for (Card card : appManager.getCardDao().getList()) {
            boolean owned = ownedCardIds.contains(card.id);
            // Each catalog card adds one to all cards and to its type, and to at most one nation
            // and one club.
            allCards.add(owned);

            GridEntry cardTypeEntry = cardTypes.get(card.cardType);
            if (cardTypeEntry == null) {
                int resId = card.cardType.getSBCardResourceId();
                // A resource id of 0 means the card type has no picture, so the cell gets a null
                // drawable.
                cardTypeEntry = new GridEntry(resId != 0 ? ContextCompat.getDrawable(mainActivity, resId) : null,
                        card.cardType.getName(), new CollectionBookFragment.CollectionBookParams());
                cardTypeEntry.params.cardType = card.cardType;
                cardTypes.put(card.cardType, cardTypeEntry);
            }
            cardTypeEntry.add(owned);

            // A card without a nation object is still counted in all cards and its type, but in no
            // nation cell.
            if (card.nation != null) {
                GridEntry nationEntry = nations.get(card.nationId);
                if (nationEntry == null) {
                    nationEntry = new GridEntry(activityUtils.getPngFlagNationId(card.nationId),
                            activityUtils.getStringResourceByName(card.nation.name), new CollectionBookFragment.CollectionBookParams());
                    nationEntry.params.nationId = card.nationId;
                    nations.put(card.nationId, nationEntry);
                }
                nationEntry.add(owned);
            }

            if (card.club != null) {
                GridEntry clubEntry = clubs.get(card.clubId);
                if (clubEntry == null) {
                    // Clubs without a png get a null drawable.
                    clubEntry = new GridEntry(card.club.png ? activityUtils.getPngBadge(card.clubId) : null,
                            card.club.shortName, new CollectionBookFragment.CollectionBookParams());
                    clubEntry.params.clubId = card.clubId;
                    clubs.put(card.clubId, clubEntry);
                }
                clubEntry.add(owned);
            }
        }
        // Groups are added in the order type, nation, club, after the first two fixed cells.
        result.addAll(cardTypes.values());
        result.addAll(nations.values());
        result.addAll(clubs.values());
        return result;
    }

    @Override
    public List<CollectionGenericFragment.ItemProgress> getItems() {
        List<CollectionGenericFragment.ItemProgress> items = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            CollectionGenericFragment.ItemProgress item = new CollectionGenericFragment.ItemProgress();
            // Using the index as the id lets getDrawable and getOptionalName read entries.get(id)
            // directly.
            item.id = i;
            item.have = entries.get(i).have;
            item.all = entries.get(i).all;
            items.add(item);
        }
        return items;
    }

    @Override
    public Drawable getDrawable(int id) {
        return entries.get(id).drawable;
    }

    @Override
    public String getOptionalName(int id) {
        return entries.get(id).name;
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // The position indexes the same entries list that getItems numbered.
        CollectionBookFragment.CollectionBookParams params = entries.get(position).params;
        if (params == null) {
            mainActivity.gotoPresenter(new CollectionBadgesPresenter(mainActivity));
        } else {
            mainActivity.gotoPresenter(new CollectionBookPresenter(mainActivity, params));
        }
    }

    /**
     * One cell; params is null for the badge book.
     */
    private static class GridEntry {
        Drawable drawable;
        String name;
        CollectionBookFragment.CollectionBookParams params;
        int have;
        int all;

        GridEntry(Drawable drawable, String name, CollectionBookFragment.CollectionBookParams params) {
            this.drawable = drawable;
            this.name = name;
            this.params = params;
        }

        /**
         * Each call counts one card or club: it adds one to all, and to have when owned.
         */
        void add(boolean owned) {
            all++;
            if (owned) {
                have++;
            }
        }
    }
}
