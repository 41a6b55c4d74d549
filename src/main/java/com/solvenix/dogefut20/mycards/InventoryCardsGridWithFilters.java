/*
 * Adds two toggle filters, favourites and duplicates, to the parent's filtered cards grid. Each
 * toggle's on/off value lives in itemFiltersInfo, and its icon is swapped to match whenever the
 * value is set. initFilters restores the icons for toggles already on. createFilters wires taps
 * that flip the value, close any open filter list and redraw the grid.
 */
package com.solvenix.dogefut20.mycards;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvenix.dogefut20.R;

public class InventoryCardsGridWithFilters extends CardsGridWithFilters {

    private ImageView favouritesFilterView;
    private ImageView duplicatesFilterView;
    private boolean showPriceMode = false;

    public InventoryCardsGridWithFilters(Activity activity, ViewGroup rootView, GridWithFiltersModel gridWithFiltersModel) {
        super(activity, rootView, gridWithFiltersModel);

        this.duplicatesFilterView = rootView.findViewById(R.id.duplicate_filter);
        this.favouritesFilterView = rootView.findViewById(R.id.favourite_star);
    }

    @Override
    public void initFilters() {
        super.initFilters();

        // Only true values are reapplied; a false toggle keeps the icon the layout gives it.
        if (itemFiltersInfo.getFavorites()) {
            setFavoritiesFilter(true);
        }

        if (itemFiltersInfo.getDuplicates()) {
            setDuplicatesFilter(true);
        }
    }

    @Override
    public GridFilterAnimator createFilters() {
        // The parent's return value is ignored; the gridFilterAnimator field is returned once both
        // toggles are wired.
        super.createFilters();

        this.favouritesFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBeforeFilterClicked();

                // Flips the stored value rather than the icon, so the icon follows
                // itemFiltersInfo: off becomes on, on becomes off.
                boolean isPressed = !itemFiltersInfo.getFavorites();
                setFavoritiesFilter(isPressed);
                // Any open filter list is closed before the cards are redrawn with the new toggle.
                gridFilterAnimator.hideFiltersGrid();
                refreshGrid();
            }
        });

        duplicatesFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBeforeFilterClicked();

                boolean isPressed = !itemFiltersInfo.getDuplicates();
                setDuplicatesFilter(isPressed);
                gridFilterAnimator.hideFiltersGrid();
                refreshGrid();
            }
        });

        return gridFilterAnimator;
    }

    /**
     * Stores the value before swapping the icon; initFilters and the tap handler both use this so
     * state and picture stay paired.
     */
    private void setFavoritiesFilter(boolean isPressed) {
        this.itemFiltersInfo.setFavorites(isPressed);
        setFavoriteStarImage(favouritesFilterView, isPressed);
    }

    private void setDuplicatesFilter(boolean isPressed) {
        this.itemFiltersInfo.setDuplicates(isPressed);
        setDupsFilterImage(duplicatesFilterView, isPressed);
    }

    private void setFavoriteStarImage(ImageView favoriteStar, boolean isPressed) {
        if (isPressed) {
            favoriteStar.setImageResource(R.drawable.star_favourite);
        } else {
            favoriteStar.setImageResource(R.drawable.star_nonfavourite);
        }
    }

    private void setDupsFilterImage(ImageView duplicatesFilter, boolean isPressed) {
        if (isPressed) {
            duplicatesFilter.setImageResource(R.drawable.duplicates_on);
        } else {
            duplicatesFilter.setImageResource(R.drawable.duplicates_off);
        }
    }

    public boolean getShowPriceMode() {
        return showPriceMode;
    }

    /**
     * GONE frees the star's space for neighbouring views; its click listener stays attached.
     */
    public void hideFavouritesIcon() {
        favouritesFilterView.setVisibility(View.GONE);
    }
}
