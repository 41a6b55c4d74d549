/*
 * Drives the opening of one case, which is either bought with coins (myCaseId null) or taken from
 * the player's stored packs (myCaseId set). createFragment picks a screen by case type: llama,
 * player pick, scratch or the standard pack screen. That screen calls back through
 * CaseOpenInterface to generate contents, change the inventory, move coins and update missions.
 * Owned packs cost nothing and have their stored row deleted instead. Back presses are only
 * intercepted when the standard pack screen is showing.
 */
package com.solvenix.dogefut20.cards;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.PlayerPickFragment;
import com.solvenix.dogefut20.app.StateService;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.draw.PackInfo;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.missions.MissionManager;
import com.solvenix.dogefut20.missions.missions.OpenLlamaMission;
import com.solvenix.dogefut20.missions.missions.OpenPackMission;
import com.solvenix.dogefut20.mycards.MyCardsPresenter;
import com.solvenix.dogefut20.scratches.ScratchGame;
import com.solvenix.dogefut20.scratches.ScratchesFragment;

import java.util.List;

import javax.annotation.Nullable;

public class PackOpenPresenter implements StackablePresenter, CaseOpenInterface {
    private Case aCase;
    /**
     * Null for a case bought with coins; otherwise the id of the stored pack row, which is removed
     * once the case is used.
     */
    private Integer myCaseId;
    private boolean lightingRound;
    private MainActivity mainActivity;
    @Nullable
    private PackOpenFragment packOpenFragment;
    private final StateService stateService;
    /**
     * Assigned only when createFragment builds the standard pack screen; onBackPressed checks it.
     */
    private PackOpen20Fragment packOpen20Fragment;
    private AppManager appManager;
    private final CardService cardService;


    public PackOpenPresenter(MainActivity mainActivity, Case aCase, Integer myCaseId, boolean lightingRound) {
        this.aCase = aCase;
        this.myCaseId = myCaseId;
        this.lightingRound = lightingRound;
        this.mainActivity = mainActivity;
        stateService = mainActivity.getStateService();
        appManager = mainActivity.getAppManager();
        cardService = mainActivity.getAppManager().getCardService();
    }

    @Override
    public Integer getMyCaseId() {
        return myCaseId;
    }

    @Override
    public Case getCase() {
        return aCase;
    }

    @Override
    public boolean isMyItemsPack() {
        return myCaseId != null;
    }

    @Override
    public void goBack() {
        mainActivity.goBack();
    }

    @Override
    public void gotoCards() {
        // Clears the back stack first, so that going back from the cards screen does not return to
        // this opening.
        mainActivity.clearBackStackGotoPresenter(new MyCardsPresenter(mainActivity, false));
    }

    @Override
    public boolean lacksCoins() {
        // Owned packs cost 0, so with 500 coins a bought case priced 750 returns true, while the
        // same case from the player's items returns false.
        return mainActivity.getCoins() < getCasePrice();
    }

    @Override
    public void checkPackAchievements(PackInfo packInfo) {
        AchievementsManager.checkAchievements(mainActivity, packInfo);

        // Achievements are checked first, then the best-pack score and the top-nine score are
        // submitted.
        mainActivity.submitScore(mainActivity.getString(R.string.leaderboard_best_pack), cardService.getBestPackScore());
        mainActivity.submitScoreTop9();
    }

    @Override
    public CardService getCardService() {
        return cardService;
    }

    @Override
    public void removePackItem(CardInfo cardInfo) {
        // Removes according to the entry's kind: a card by its inventory entry, a player-pick pack
        // by its stored row id, and anything else as an inventory item.
        if (cardInfo.isCard()) {
            cardService.removeFromInventory(cardInfo.inventoryCard);
        } else if (cardInfo.isPlayerPick()) {
            appManager.getMyPacksDao().removeCase(cardInfo.inventoryPlayerPackId);
        } else {
            cardService.removeInventoryItem(cardInfo.inventoryItem);
        }
    }

    @Override
    public void addCoins(int serieBCoins) {
        mainActivity.addCoins(serieBCoins);
    }

    @Override
    public PackInfo generatePack(Case aCase) {
        // Generates the contents, then charges the price: a bought case priced 1000 adds -1000
        // coins, and an owned case adds 0 and also deletes its stored row.
        PackInfo packInfo = cardService.generatePack(aCase, true);
        mainActivity.addCoins(-getCasePrice());
        if (myCaseId != null) {
            appManager.getMyPacksDao().removeCase(myCaseId);
        }
        return packInfo;
    }

    // Packs taken from the player's items are already paid for
    private int getCasePrice() {
        return myCaseId != null ? 0 : aCase.getPrice();
    }

    @Override
    public List<Card> generatePickDraw(Case aCase) {
        // The draw is limited to the overall range that the case defines for player picks.
        return cardService.generatePickDraw(mainActivity.rand, aCase.minOverallPlayerPick, aCase.maxOverallPlayerPick);
    }

    @Override
    public CardInfo chooseCardFromPlayerPick(Card card, CardInfo cardInfo) {
        // Deletes the stored pick pack before recording the chosen card; isNew is read from the
        // unique ids before addToInventory runs.
        appManager.getMyPacksDao().removeCase(cardInfo.inventoryPlayerPackId);
        cardInfo.card = card;
        boolean isNew = !cardService.getUniqueCardIds().contains(card.id);
        int id = cardService.addToInventory(card);

        InventoryCard inventoryCard = new InventoryCard();
        inventoryCard.card = card;
        inventoryCard.inventoryId = id;
        cardInfo.inventoryCard = inventoryCard;
        // Clears the pick-pack fields, so that the entry no longer points at the pack it came
        // from.
        cardInfo.playerPickPack = null;
        cardInfo.isNew = isNew;
        cardInfo.inventoryPlayerPackId = null;

        return cardInfo;
    }

    @Override
    public int calcPackScore(List<CardInfo> maxCards) {
        return cardService.calcPackScore(maxCards);
    }

    @Override
    public boolean isCardLimitExceeded() {
        // Uses greater-or-equal, so reaching the limit exactly already counts as exceeded.
        return cardService.getPlayersCount() >= PackOpenFragment.CARD_LIMIT;
    }

    @Override
    public boolean hasTrueName(int playerId) {
        return cardService.hasTrueName(playerId);
    }


    @Override
    public LLamaDraw generateLlamaDraw(Case aCase) {
        return cardService.generateLlamaDraw(aCase);
    }

    @Override
    public int addLlamaCardToInventory(Card card) {
        // Adds the card, charges the case price, bumps the llama mission and counter, and deletes
        // the stored row for an owned case. It returns the new inventory id.
        int inventoryId = cardService.addToInventory(card);
        mainActivity.addCoins(-getCasePrice());
        MissionManager.increaseMissionCount(mainActivity.getStateService(), OpenLlamaMission.class);
        stateService.increaseOpenedLlamaCount();
        if (myCaseId != null) {
            appManager.getMyPacksDao().removeCase(myCaseId);
        }

        return inventoryId;
    }

    @Override
    public int getCardPrice(Card card) {
        return cardService.getCardPrice(card);
    }

    @Override
    public void sellCard(int cardInventoryId, Card card) {
        // Credits coins only if the inventory entry still exists, so selling the same id twice
        // pays once.
        if (cardService.cardExistsInInventroy(cardInventoryId)) {
            int price = cardService.getCardPrice(card);
            mainActivity.addCoins(price);
            cardService.removeFromInventory(cardInventoryId);
        }
    }

    @Override
    public void gotoNextPack(Case aCase) {
        // Replaces this presenter rather than stacking a new one. The next case has a null
        // myCaseId, so it is charged at full price.
        mainActivity.replacePresenter(new PackOpenPresenter(mainActivity, aCase, null, false));
    }

    @Override
    public void addPlayerPickCardToInventory(Card card) {
        // No coins move here; the charge for a player pick is made in removePlayerPickPack.
        cardService.addToInventory(card);
    }

    @Override
    public void removePlayerPickPack() {
        // An owned pack loses its stored row; a bought one is charged its full price directly.
        if (isMyItemsPack()) {
            appManager.getMyPacksDao().removeCase(myCaseId);
        } else {
            mainActivity.addCoins(-aCase.getPrice());
        }
    }

    @Override
    public void removeScratchesPack() {
        if (isMyItemsPack()) {
            appManager.getMyPacksDao().removeCase(myCaseId);
        } else {
            mainActivity.addCoins(-getCase().getPrice());
        }
    }

    @Override
    public void sellScratchesCard(int inventoryId, Card card) {
        if (cardService.cardExistsInInventroy(inventoryId)) {
            int price = cardService.getCardPrice(card);
            mainActivity.addCoins(price);
            cardService.removeFromInventory(inventoryId);
        }
    }

    @Override
    public int addScratchWinningItem(Card card) {
        // The open-pack mission and the scratch counter are increased before the winning card is
        // added.
        MissionManager.increaseMissionCount(appManager.getStateService(), OpenPackMission.class);
        mainActivity.getStateService().increaseOpenedScratchCount();

        int inventoryId = cardService.addToInventory(card);
        return inventoryId;
    }

    @Override
    public boolean hasEnoughCoins(int price) {
        // Equality passes, so a price of exactly the player's coin total is affordable.
        return appManager.getStateService().getCoins() >= price;
    }

    @Override
    public ScratchGame getScratchGame() {
        // Builds a new game on each call from this case, the card DAO and the activity's shared
        // Random.
        ScratchGame scratchGame = new ScratchGame(aCase, cardService.getCardDao(), mainActivity.rand);
        return scratchGame;
    }

    @Override
    public Fragment createFragment() {
        // Case type is checked before isScratch, and any case matching none of these gets the
        // standard pack screen.
        if (aCase.caseType == Case.CaseType.LLAMA) {
            LlamaCollectionFragment llamaFragment = new LlamaCollectionFragment();
            llamaFragment.setActivityInterface(this);
            return llamaFragment;
        } else if (aCase.caseType == Case.CaseType.WHEEL) {
            return null;
        } else if (aCase.caseType == Case.CaseType.PLAYER_PICK) {
            PlayerPickFragment playerPickFragment = new PlayerPickFragment();
            playerPickFragment.setActivityInterface(this);
            return playerPickFragment;
        } else if (aCase.isScratch()) {
            ScratchesFragment scratchesFragment = new ScratchesFragment();
            scratchesFragment.setActivityInterface(this);
            return scratchesFragment;
        } else {
            packOpen20Fragment = new PackOpen20Fragment();
            packOpen20Fragment.setActivityInterface(this);
            return packOpen20Fragment;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Inverts the standard screen's flag, so a screen that cannot be left returns true here;
        // other screens always return false.
        if (packOpen20Fragment != null) {
            return !packOpen20Fragment.getCanBeBackPressed();
        }
        return false;
    }
}
