/*
 * Lists what a pack-opening screen needs from its host. This covers generating pack, pick and
 * llama draw contents, scoring and checking achievements, and moving won or chosen items into the
 * inventory. It also covers selling, coin checks and navigation after opening. Scratch, llama and
 * player pick packs, and the player's own packs, each have their own entry points.
 */
package com.solvenix.dogefut20.cards;

import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.draw.PackInfo;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.scratches.ScratchGame;

import java.util.List;

public interface CaseOpenInterface {
    PackInfo generatePack(Case coPack);

    void checkPackAchievements(PackInfo packInfo);

    int addScratchWinningItem(Card card);

    void removeScratchesPack();

    int calcPackScore(List<CardInfo> allCards);

    Integer getMyCaseId();
    Case getCase();

    int addLlamaCardToInventory(Card card);

    void goBack();

    void gotoCards();

    boolean isMyItemsPack();

    void gotoNextPack(Case openPack);

    /**
     * True when the coins don't cover this pack's price; hasEnoughCoins(int) below answers the
     * opposite for a given price.
     */
    boolean lacksCoins();

    CardService getCardService();

    void sellScratchesCard(final int inventoryId, final Card card);

    void sellCard(final int inventoryId, final Card card);

    boolean hasTrueName(int playerId);

    void addCoins(int coins);

    boolean hasEnoughCoins(int price);

    int getCardPrice(Card card);

    List<Card> generatePickDraw(Case pack);

    CardInfo chooseCardFromPlayerPick(Card card, CardInfo cardInfo);

    void addPlayerPickCardToInventory(Card card);

    void removePlayerPickPack();

    boolean isCardLimitExceeded();

    void removePackItem(CardInfo cardInfo);

    ScratchGame getScratchGame();

    LLamaDraw generateLlamaDraw(Case pack);
}
