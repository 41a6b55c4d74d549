/*
 * Filter button for card type. Choosing a type replaces the label with that type's card image.
 * Clearing restores the card type label and removes the image.
 */
package com.solvenix.dogefut20.mycards;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.gamemodel.CardType;

public class GridFilterCardType extends GridFilter<CardType> {

    public GridFilterCardType(ViewGroup view) {
        this.filterTextView = view.findViewById(R.id.allcards_card_text_view);
        this.filterImageView = view.findViewById(R.id.card_type_filter_image);
        this.filterView = view.findViewById(R.id.allcards_card_layout);
    }

    @Override
    public FilterGridState getFilterGridType() {
        return FilterGridState.CARDS;
    }

    @Override
    public void clearFilter() {
        super.clearFilter();
        filterTextView.setText(R.string.card_type);
        filterImageView.setImageDrawable(null);
    }

    @Override
    public void setFilterValue(CardType cardType) {
        // The base call applies bold font and selected state and passes the type to the model;
        // cardType must be non-null because its image resource is read next.
        super.setFilterValue(cardType);
        filterTextView.setText("");
        filterImageView.setImageResource(cardType.getCardResourceId());
        this.filterState = FilterState.CHOSEN;
    }

}
