/*
 * Fills a fixed set of nine slot views, found by id in the container, with views for inventory
 * entries. Clicks are wired to a listener that receives the slot index. Each entry is drawn by the
 * CardUtils builder for its kind: player card, position-change card, player pick pack, or club.
 * clear empties all nine slots, and removeCard hides one while keeping its space.
 */
package com.solvenix.dogefut20.cards;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.PositionChangeCard;

import java.util.List;

public class CardGridFiller {

    /**
     * Index i holds the slot found by id views[i]; both arrays assume exactly nine slots.
     */
    private ViewGroup[] cardViewList = new ViewGroup[9];
    private static final int[] views = new int[]{
            R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card6, R.id.card7, R.id.card8, R.id.card9
    };
    private final CardService cardService;
    private final ViewGroup container;

    private final MainActivity mainActivity;

    public CardGridFiller(CardService cardService, ViewGroup container, Activity activity) {
        this.cardService = cardService;
        this.container = container;
        this.mainActivity = (MainActivity) activity;

        // The container must hold all nine ids; a missing id leaves a null entry that fails on
        // first use.
        for (int i = 0; i < 9; i++) {
            cardViewList[i] = (ViewGroup) container.findViewById(views[i]);
        }
    }

    public void clear() {
        for (int i = 0; i < 9; i++) {
            cardViewList[i].removeAllViews();
            cardViewList[i].setOnClickListener(null);
            cardViewList[i].setClickable(false);
        }
    }

    public void fillCardsGrid(List<CardInfo> cards, final OnClickCardListener onClickCardListener) {

        // Only the first nine entries are shown. With fewer, for example 4 cards, slots 4 to 8
        // keep whatever they showed before and are not cleared here.
        for (int i = 0; i < 9; i++) {
            if (cards.size() > i) {
                initCardAtIndex(cards.get(i), i, onClickCardListener);
            }
        }
    }

    public void initCardAtIndex(CardInfo cardInfo, final int i, final OnClickCardListener onClickCardListener) {
        ViewGroup relativeLayout = cardViewList[i];
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.removeAllViews();
        // Kinds are checked in this order and only the first match is drawn, so an entry holding
        // both a card and a club shows as the card. An entry with none of the four leaves the slot
        // visible but empty.
        if (cardInfo.isCard()) {
            Card card = cardInfo.card;
            CardUtils.createAndAddSBCardView(mainActivity, cardService, card, relativeLayout, cardInfo.isFavoirte(), cardInfo.isNew);
        } else if (cardInfo.isPosCard()) {
            PositionChangeCard positionChangeCard = cardInfo.positionChangeCard;
            CardUtils.createAndAddSBPosView(mainActivity, relativeLayout, positionChangeCard, cardInfo.isNew);
        } else if (cardInfo.isPlayerPick()) {
            Case playerPick = cardInfo.playerPickPack;
            CardUtils.createAndAddSBPlayerPickView(mainActivity, relativeLayout, playerPick);
        } else if (cardInfo.isClub()) {
            Club club = cardInfo.club;
            CardUtils.createAndAddSBClubView(mainActivity, relativeLayout, club, mainActivity.getAppManager().getLeagueDao(), cardInfo.isNew);
        }

        // With a null listener nothing is set, so a listener attached earlier to this slot stays
        // active.
        if (onClickCardListener != null) {
            relativeLayout.setOnClickListener(view -> onClickCardListener.onClick(i));
        }
    }

    /**
     * Returns true only when the slot was visible, so a second call on the same slot returns
     * false. INVISIBLE keeps the slot's space, so the grid does not shift. An index outside 0 to 8
     * throws.
     */
    public boolean removeCard(int index) {
        if (cardViewList[index].getVisibility() == View.VISIBLE) {
            cardViewList[index].setVisibility(View.INVISIBLE);
            return true;
        }
        return false;
    }

    public interface OnClickCardListener {

        void onClick(int index);
    }
}
