/*
 * Builds one card view into a container through CardUtils. It keeps references to the card's parts
 * (face, position, flag, club, name, attributes, rating) so callers can reach them, for example to
 * fade them in. fillCardContainer must run first; until then every getter returns null and
 * setAlphaForCardViews throws. Each fill adds another card view and points the references at the
 * newest one.
 */
package com.solvenix.dogefut20.cards;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.gamemodel.Card;

public class CardFiller {

    private ImageView photoView;

    private TextView positionView;
    private ImageView flagView;
    private View clubView;
    private TextView playerNameView;
    private ViewGroup attContainer;
    private TextView overallView;

    private ViewGroup container;
    private Activity activity;

    public CardFiller(ViewGroup container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    public void fillCardContainer(Card card, boolean addInfo, String serialNumber) {
        ViewGroup cardView = CardUtils.createCardView(activity, container, card, addInfo, serialNumber);
        container.addView(cardView);

        flagView = (ImageView) cardView.findViewById(R.id.nation);
        positionView = (TextView) cardView.findViewById(R.id.position);
        // A club with a png uses the image view. A null club, or one without a png, falls back to
        // the text view, so clubView is held as a plain View.
        if (card.club!=null&&card.club.png) {
            clubView = cardView.findViewById(R.id.club);
        } else {
            clubView = cardView.findViewById(R.id.club_text);
        }
        photoView = (ImageView) cardView.findViewById(R.id.face);
        overallView = (TextView) cardView.findViewById(R.id.rating);
        playerNameView = (TextView) cardView.findViewById(R.id.name);
        attContainer = (ViewGroup) cardView.findViewById(R.id.att_container);
    }


    /**
     * Makes every cached part fully transparent; the card frame itself keeps its alpha.
     */
    public void setAlphaForCardViews() {
        positionView.setAlpha(0f);
        photoView.setAlpha(0f);
        flagView.setAlpha(0f);
        clubView.setAlpha(0f);
        playerNameView.setAlpha(0f);
        attContainer.setAlpha(0f);
        overallView.setAlpha(0f);
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    public TextView getPositionView() {
        return positionView;
    }

    public TextView getOverallView() {
        return overallView;
    }

    public ImageView getFlagView() {
        return flagView;
    }

    public View getClubView() {
        return clubView;
    }

    public TextView getPlayerNameView() {
        return playerNameView;
    }

    public ViewGroup getAttContainer() {
        return attContainer;
    }
}
