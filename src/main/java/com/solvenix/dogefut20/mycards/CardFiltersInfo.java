/*
 * Holds the card grid's current filter and sort choices, and tests cards against them. Each field
 * that is set narrows the match, while a null or false field places no limit. For inventory cards
 * the favourites flag also applies, and a card's changed position counts as a position match.
 * Choosing the same sort type again flips the direction, and isFiltered reports whether any
 * narrowing filter apart from the single-card one is active.
 */
package com.solvenix.dogefut20.mycards;

import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.League;
import com.solvenix.dogefut20.gamemodel.Nation;

public class CardFiltersInfo {
    private Card card;
    private boolean duplicates;
    private boolean favorites;
    private CardType cardType;
    private Nation nation;
    private League league;
    private Club club;
    private Integer overall;
    private String position;
    private GridSortType gridSortType;
    private boolean filterHidden;

    /**
     * Sort direction for gridSortType: it is reset to false (descending) when a new sort type is
     * chosen and toggled when the same type is chosen again.
     */
    boolean ascending = false;

    public void setPosition(String position) {
        this.position = position;
    }

    public void setOverall(Integer overall) {
        this.overall = overall;
    }

    public void setDuplicates(boolean is) {
        this.duplicates = is;
    }

    public boolean getDuplicates() {
        return duplicates;
    }

    /**
     * This is the exact negation of duplicates, so the "all cards" and "duplicates" modes can
     * never both be true.
     */
    public boolean getAllCards() {
            return !duplicates;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public boolean isFulfilled(Card card) {
        return isFulfilled(card, null);
    }

    /**
     * Every clause must hold, and a null filter field makes its clause true. The position clause
     * also accepts changedPosition. When changedPosition is null that alternative is false, so
     * plain Card lookups match only on the card's own position. The single-card filter compares by
     * id, not by object identity.
     */
    private boolean isFulfilled(Card card, String changedPosition) {
        return (this.card == null || this.card.id == card.id)
                && (league == null || card.leagueId == league.id)
                && (position == null || position.equals(card.position) || position.equals(changedPosition))
                && (nation == null || card.nationId == nation.getId())
                && (club == null || card.clubId == club.id)
                && (cardType == null || card.cardType == cardType)
                && (overall == null || card.overall == overall);
    }

    /**
     * When favourites is on, non-favourite inventory cards fail before any other check runs. The
     * card's changed position is passed on so that a card moved to another position also matches
     * that position filter.
     */
    public boolean isFulfilled(InventoryCard card) {
        return (!favorites || card.favorite) && isFulfilled(card.card, card.changedPosition);
    }

    public Card getCard() {
        return card;
    }

    public boolean getFilterHidden() {
        return filterHidden;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setFilterHidden(boolean filterHidden) {
        this.filterHidden = filterHidden;
    }

    public boolean getFavorites() {
        return favorites;
    }

    public void setFavorites(boolean favourites) {
        this.favorites = favourites;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setLeague(League league) {
        this.league = league;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public League getLeague() {
        return league;
    }

    public Club getClub() {
        return club;
    }

    public Integer getOverall() {
        return overall;
    }

    public String getPosition() {
        return position;
    }

    public Nation getNation() {
        return nation;
    }

    public void setNation(Nation nation) {
        this.nation = nation;
    }

    /**
     * Example: picking OVR first gives OVR descending, picking OVR again gives ascending, picking
     * it a third time gives descending again, and picking any other type starts that type
     * descending.
     */
    public void setSortType(GridSortType gridSortType) {
        if(gridSortType==this.gridSortType) {
            this.ascending = !this.ascending;
        } else {
            this.ascending = false;
            this.gridSortType = gridSortType;
        }
    }

    /**
     * With no sort chosen yet, the default is OVR descending. A new GridSort is built on each
     * call, so callers get a snapshot of the choice.
     */
    public GridSort getGridSort() {
        if(this.gridSortType == null) {
            return new GridSort(GridSortType.OVR, false);
        } else {
            return new GridSort(gridSortType, ascending);
        }
    }

    /**
     * filterHidden, the sort choice and the single-card filter do not count here, so a grid
     * narrowed only by a chosen card reports false.
     */
    public boolean isFiltered() {
        return this.duplicates || this.favorites || this.overall != null || this.cardType != null
                || this.position != null || this.nation != null || this.league != null || this.club != null;
    }
}
