/*
 * Wraps one inventory entry, which may be a player card, a club, a position-change card or a
 * player pick pack. It answers id, price, artwork, position and trade questions for that entry.
 * Most methods check the kinds in a fixed order, club first, and fall back to the player card. An
 * entry with none of the four set therefore makes the id, artwork and trade methods throw.
 */
package com.solvenix.dogefut20.cards;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.PositionChangeCard;
import com.solvenix.dogefut20.gamemodel.PriceDao;

public class CardInfo {
    /**
     * Once negated, these shifts keep the ids of different kinds apart; see getCardInfoId.
     */
    public static final int POSITION_SHIFT = 1000000;
    public static final int PLAYER_PICK_SHIFT = 2000000;

    public static final int POS_CHANGE_PRICE = 3000;

    public InventoryItem inventoryItem;
    public InventoryCard inventoryCard;
    public Card card;
    public PositionChangeCard positionChangeCard;
    public Case playerPickPack;

    public boolean isNew;
    public Club club;

    public Integer inventoryPlayerPackId;


    /**
     * Copies the wrapped card, so the card-based methods work without going through inventoryCard.
     */
    public CardInfo(InventoryCard inventoryCard) {
        this.inventoryCard = inventoryCard;
        this.card = inventoryCard.card;
    }

    public CardInfo() {
    }


    public boolean isInventoryCard() {
        return inventoryCard!=null;
    }

    public boolean isInventoryItem() {
        return inventoryItem!=null;
    }

    public boolean isFavoirte() {
        return inventoryCard!=null && inventoryCard.favorite;
    }

    public boolean isOnSale() {
        if (inventoryCard!=null && inventoryCard.onSale) {
            return true;
        }
        if (inventoryItem!=null && inventoryItem.onSale) {
            return true;
        }
        return false;
    }

    /**
     * An inventory card reports its possibly changed position. Otherwise the base card's position
     * is used, which needs card to be set.
     */
    public String getPosition() {
        return inventoryCard!=null? inventoryCard.getChangedPosition(): card.position;
    }

    /**
     * A club maps to -club.id, and a position card to -(id + 1000000), so id 5 gives -1000005.
     * Every player pick pack maps to -2000000. Player cards keep their own id.
     */
    public Integer getCardInfoId() {
        if (club != null) {
            return -club.id;
        }
        if (positionChangeCard != null) {
            return -(positionChangeCard.id + POSITION_SHIFT);
        }
        if (this.playerPickPack != null) {
            return -PLAYER_PICK_SHIFT;
        }
        return card.id;
    }

    /**
     * Returns 0 only when no kind is set; a position-change card always costs POS_CHANGE_PRICE.
     */
    public int getPrice(PriceDao priceDao) {
        if (club != null) {
            return Club.getClubPrice(club);
        }

        if (positionChangeCard != null) {
            return POS_CHANGE_PRICE;
        }

        if (playerPickPack != null) {
            return playerPickPack.getPrice();
        }

        if (card != null) {
            return priceDao.getCardPrice(card);
        }
        return 0;
    }

    public boolean isClub() {
        return club != null;
    }

    public boolean isPlayerPick() {
        return playerPickPack != null;
    }

    /**
     * Differs from getCardResourceId only for clubs and player cards, which use their full-size
     * drawable here instead of the SB variant.
     */
    public int getBigCardResourceId() {
        if (isClub()) {
            return club.getCardType().getCardResourceId();
        }
        if (positionChangeCard != null) {
            return R.drawable.card_pos_card;
        }
        if (playerPickPack != null) {
            return R.drawable.mini_player_pick;
        }
        return card.getCardResourceId();
    }

    public boolean isCard() {
        return card != null;
    }


    public boolean isPosCard() {
        return positionChangeCard != null;
    }

    public int getCardResourceId() {
        if (club != null) {
            return club.getSBCardResourceId();
        }
        if (positionChangeCard != null) {
            return R.drawable.card_pos_card;
        }
        if (playerPickPack != null) {
            return R.drawable.mini_player_pick;
        }
        return card.cardType.getSBCardResourceId();
    }

    /**
     * Clubs are always tradable, while position cards and player picks never are; only player
     * cards defer to the card's own rule.
     */
    public boolean isTradable() {
        if (club != null) {
            return true;
        }
        if (positionChangeCard != null) {
            return false;
        }
        if (playerPickPack != null) {
            return false;
        }
        return card.isTradable();
    }
}
