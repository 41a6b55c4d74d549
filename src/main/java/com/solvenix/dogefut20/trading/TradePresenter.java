/*
 * Runs one two-player card trade by coordinating local actions, remote messages, the trade screen
 * and stored pick history. Actions from the trade fragment go out through a TradeModel, and
 * messages from the other side come back through the receiver callbacks. Two TradeState fields
 * track each side's progress through proposal, accept, confirmation and completion. The model
 * exists only after startMultiplayerGame, and the view only after createFragment, so both must run
 * before messages flow. When the confirmation handshake finishes, completeTrade moves the offered
 * cards and settles the coin difference. Two inner classes feed the card chooser screens from the
 * catalogue, the inventory and a stored pick history.
 */
package com.solvenix.dogefut20.trading;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.CardComparator;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.framework.StackablePresenter;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.gamemodel.PriceDao;
import com.solvenix.dogefut20.googlegames.MultiplayerGameManager;
import com.solvenix.dogefut20.googlegames.SimpleParticipant;
import com.solvenix.dogefut20.mycards.CardFiltersInfo;
import com.solvenix.dogefut20.mycards.ProgressItemsCreator;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TradePresenter implements StackablePresenter, TradeFragment.NewTradingFragmentInterface, TradeRemoteMessageReceiver {

    private static final String TAG = "smok";
    private TradeView tradeView;
    /**
     * Upper bound on each stored pick history; when a history is loaded, entries ranked past this
     * count are deleted from TradeDao.
     */
    private static final int MAX_PICKED_LIFO_ITEMS = 100;
    /**
     * Number of catalogue cards the request chooser reports through
     * CardAdapterPresenter.getMaxItems.
     */
    private static final int MAX_REQUESTED_ITEMS = 5;
    private MainActivity mainActivity;
    private AppManager appManager;
    /**
     * tradeState is this player's progress and tradeStateSecondTrader is the opponent's progress
     * as seen here; both start at ADDING_SKINS and are reset together on a rejection.
     */
    private TradeState tradeState = TradeState.ADDING_SKINS;
    private TradeState tradeStateSecondTrader = TradeState.ADDING_SKINS;
    /**
     * Each proposal list and its coin amount are fixed when a proposal is sent or received, and
     * they are what completeTrade settles.
     */
    private List<InventoryCard> myProposal = new ArrayList<>();
    private List<InventoryCard> opponentProposal = new ArrayList<>();
    private long moneyProposal;
    private long opponentMoneyProposal;
    private TradeModel tradeModel;
    /**
     * Makes shouldBeReviewed answer true at most once for each opponent proposal; receiveProposal
     * clears it.
     */
    private boolean wasReviewed = false;
    private MultiplayerGameManager multiplayerGameManager;
    private List<String> invitees;
    private Invitation invitation;

    public TradePresenter(MainActivity mainActivity, List<String> invitees, Invitation invitation) {
        this.mainActivity = mainActivity;
        this.appManager = mainActivity.getAppManager();
        this.invitees = invitees;
        this.invitation = invitation;
    }

    public void setTradeView(TradeView tradeView) {
        this.tradeView = tradeView;
    }

    /**
     * Adds up the PriceDao price of each card, so an empty list gives 0; the total is kept in an
     * int.
     */
    public int getCardsSC(List<InventoryCard> cards) {
        PriceDao priceDao = mainActivity.getAppManager().getPriceDao();
        int progress = 0;
        for (InventoryCard inventoryCard : cards) {
            progress += priceDao.getCardPrice(inventoryCard.card);
        }
        return progress;
    }

    public boolean hasCard(int cardId) {
        InventoryCard inventoryCard = getCardService().findCardByCardIdInInventory(cardId);
        return inventoryCard != null;
    }

    public void gotoChooseTrader() {
        mainActivity.goBack();
    }

    /**
     * The flag is set on the first call even when the answer is false, so every later call returns
     * false until a new opponent proposal arrives. Example: mine 400 and theirs 100 gives 400 >
     * 300, so true; mine 300 gives false.
     */
    public boolean shouldBeReviewed() {

        if (!wasReviewed) {
            wasReviewed = true;
            long opponentProposalValue = getOpponentProposalValue();
            long myProposalValue = getMyProposalValue();

            return myProposalValue > opponentProposalValue * 3;
        }

        return false;
    }

    /**
     * Value of a side is its card prices plus its offered coins, e.g. cards at 120 and 80 plus 50
     * coins gives 250.
     */
    public long getOpponentProposalValue() {
        return getCardsSC(opponentProposal) + opponentMoneyProposal;
    }

    public long getMyProposalValue() {
        return getCardsSC(myProposal) + moneyProposal;
    }

    public void refreshStatues() {
        tradeView.refreshStatues(tradeState, tradeStateSecondTrader);
    }

    public CardService getCardService() {
        return mainActivity.getAppManager().getCardService();
    }

    @Override
    public void sendThumbUp(int participantIndex, Emoticon emoticon) {
        tradeModel.sendThumbUp(participantIndex, emoticon);
    }

    @Override
    public void sendChatMessage(ChatMessage chatMessage) {
        tradeModel.sendChatMessage(chatMessage);
    }

    /**
     * The coin balance is checked before any state change, so an unaffordable offer leaves the
     * trade untouched.
     */
    @Override
    public void sendProposal(List<InventoryCard> myCards, long moneyProposal) {
        if (mainActivity.getCoins() < moneyProposal) {
            showNotEnoughMoney();
            return;
        }
        Log.i(TAG, "sendProposal");
        // A proposal can only be sent while still editing; repeat calls after that do nothing.
        if (tradeState == TradeState.ADDING_SKINS) {
            // The cards are copied into a new list, so later changes to the caller's list don't
            // alter what gets settled.
            this.myProposal = new ArrayList<>(myCards);
            this.moneyProposal = moneyProposal;
            tradeState = TradeState.PROPOSAL_SENT;
            Log.i(TAG, "sendProposal - inside");

            tradeModel.sendProposal(myProposal, moneyProposal);
            tradeView.refreshStatues(tradeState, tradeStateSecondTrader);
        }
    }

    @Override
    public void sendAcceptTrade() {
        Log.i(TAG, "accptTrade");
        // Accepting needs this side's own proposal to be out first.
        if (tradeState == TradeState.PROPOSAL_SENT) {
            tradeState = TradeState.ACCEPT_SENT;
            Log.i(TAG, "accptTrade -inside");

            tradeModel.sendAcceptTrade();
            tradeView.refreshStatues(tradeState, tradeStateSecondTrader);
        }
    }

    @Override
    public void sendRejectTrade() {
        Log.i(TAG, "rejectTrade");
        // Only this side's state is checked. Both sides go back to editing so that new proposals
        // can be exchanged.
        if (tradeState == TradeState.PROPOSAL_SENT) {
            tradeState = TradeState.ADDING_SKINS;
            tradeStateSecondTrader = TradeState.ADDING_SKINS;
            Log.i(TAG, "accptTrade -inside");

            tradeModel.sendRejectTrade();
            tradeView.refreshStatues(tradeState, tradeStateSecondTrader);
        }
    }


    public void leaveTradeRoom() {
        tradeModel.leaveTradeRoom();
    }

    @Override
    public void sendCards(List<InventoryCard> cards) {
        tradeModel.sendCards(cards);
    }

    @Override
    public void sendRemoveCard(int inventoryId) {
        tradeModel.removeCard(inventoryId);
    }

    @Override
    public void sendMoney(long money) {
        // Same balance check as sendProposal, applied to live coin edits before they go out.
        if (mainActivity.getCoins() < money) {
            showNotEnoughMoney();
        } else {
            tradeModel.sendMoney(money);
        }
    }

    private void showNotEnoughMoney() {
        Toast.makeText(mainActivity, mainActivity.getString(R.string.not_enough_coins), Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives away cardsToRemove, takes cardsToAdd, then adds the net coins: opponent 500 and mine
     * 200 adds 300, while opponent 100 and mine 400 adds -300. The long difference is narrowed to
     * int before it is passed on.
     */
    public void completeTrade(List<InventoryCard> cardsToRemove, List<InventoryCard> cardsToAdd) {
        Log.i(TAG, "completeTrade - remove and add cards. " + opponentMoneyProposal + " " + moneyProposal);
        CardService cardService = appManager.getCardService();
        for (InventoryCard inventoryCard : cardsToRemove) {
            cardService.removeFromInventory(inventoryCard);
        }
        cardService.addInventoryCards(cardsToAdd);

        mainActivity.addCoins((int) (opponentMoneyProposal - moneyProposal));

        mainActivity.submitScoreTop9();
    }

    @Override
    public void receiveThumbUp(int participantIndex, Emoticon emoticon) {
        Log.i(TAG, "receive thumb up");
        tradeView.thumbUp(participantIndex, emoticon);
    }

    @Override
    public void receiveMoney(long money) {
        tradeView.showMoney(money);
    }

    @Override
    public void receiveProposal(List<InventoryCard> opponentCards, long opponentMoneyProposal) {
        Log.i(TAG, "secondTraderProposalReceived");
        // A negative amount or a null card list is dropped without any state change.
        if (opponentMoneyProposal < 0 || opponentCards == null) {
            Log.i(TAG, "secondTraderProposalReceived - invalid proposal");
            return;
        }
        // Only the first proposal while the opponent is editing is taken. It re-arms the review
        // check and keeps the received list itself as the opponent's side of the deal.
        if (tradeStateSecondTrader == TradeState.ADDING_SKINS) {
            wasReviewed = false;
            this.opponentMoneyProposal = opponentMoneyProposal;
            tradeStateSecondTrader = TradeState.PROPOSAL_SENT;
            tradeView.addOpponentCards(opponentCards, true);
            tradeView.showMoney(opponentMoneyProposal);
            this.opponentProposal = opponentCards;
            tradeView.refreshStatues(tradeState, tradeStateSecondTrader);
        }
    }

    @Override
    public void receiveAcceptTrade() {
        Log.i(TAG, "accept received");
        // Counts only when the opponent has proposed and this side has at least proposed;
        // otherwise the accept is ignored.
        if (tradeStateSecondTrader == TradeState.PROPOSAL_SENT
                && (tradeState == TradeState.PROPOSAL_SENT || tradeState == TradeState.ACCEPT_SENT)) {
            tradeStateSecondTrader = TradeState.ACCEPT_SENT;
            Log.i(TAG, "accept received - inside");


            // If this side had already accepted, both sides have now accepted, so this side starts
            // the confirmation exchange. If not, the exchange starts on the other device when this
            // side's accept reaches it.
            if (tradeState == TradeState.ACCEPT_SENT) {
                tradeStateSecondTrader = TradeState.CONFIRM_SENT;
                tradeModel.sendTradeConfirmation();
            }
            tradeView.refreshStatues(tradeState, tradeStateSecondTrader);
        }
    }

    @Override
    public void receiveRejectTrade() {
        Log.i(TAG, "reject received");
        if (tradeStateSecondTrader == TradeState.PROPOSAL_SENT || tradeStateSecondTrader == TradeState.ACCEPT_SENT) {
            tradeStateSecondTrader = TradeState.ADDING_SKINS;
            tradeState = TradeState.ADDING_SKINS;
            Log.i(TAG, "reject reseiced - inside");

            Toast.makeText(mainActivity, R.string.proposal_has_been_rejected, Toast.LENGTH_SHORT).show();

            tradeView.refreshStatues(tradeState, tradeStateSecondTrader);
        }
    }

    /**
     * Each confirmation moves this side one step, from ACCEPT_SENT to CONFIRM_SENT to
     * TRADE_COMPLETE, and answers with another confirmation. That reply lets the other side take
     * its own next step. After completion, further confirmations match neither branch and are
     * ignored.
     */
    @Override
    public void receiveTradeConfirmation() {
        Log.i(TAG, "accept confirm received");
        if (tradeState == TradeState.ACCEPT_SENT) {
            tradeState = TradeState.CONFIRM_SENT;
            tradeStateSecondTrader = TradeState.CONFIRM_SENT;
            tradeModel.sendTradeConfirmation();

            tradeView.refreshStatues(tradeState, tradeStateSecondTrader);
        } else if (tradeState == TradeState.CONFIRM_SENT) {
            tradeState = TradeState.TRADE_COMPLETE;
            tradeStateSecondTrader = TradeState.TRADE_COMPLETE;

            // Settles with this side's proposal as sent and the opponent's proposal as received.
            completeTrade(myProposal, opponentProposal);
            tradeView.completeTrade();

            // This reply lets the other side, still at CONFIRM_SENT, complete as well.
            tradeModel.sendTradeConfirmation();
            tradeView.refreshStatues(tradeState, tradeStateSecondTrader);
        }
    }

    @Override
    public void receiveCards(List<InventoryCard> cards) {
        Log.i(TAG, "cards received");
        // Live card edits from the opponent are shown only until their proposal locks their side.
        if (tradeStateSecondTrader == TradeState.ADDING_SKINS) {
            tradeView.addOpponentCards(cards, false);
        }
    }

    @Override
    public void receiveRemoveCard(int inventoryId) {
        Log.i(TAG, "received card remove");
        if (tradeStateSecondTrader == TradeState.ADDING_SKINS) {
            tradeView.removeOpponentCard(inventoryId);
        }
    }

    @Override
    public void secondTraderDisconnectedFromRoom() {
        Log.i(TAG, "received disconnect");
        // After completion a disconnect is expected, so the result screen stays; before that the
        // player is told and taken back.
        if (tradeState != TradeState.TRADE_COMPLETE) {
            Toast.makeText(mainActivity.getApplicationContext(), R.string.player_disconnected, Toast.LENGTH_LONG).show();
            mainActivity.goBack();
        }
    }

    @Override
    public void startGame(SimpleParticipant me, SimpleParticipant him) {
        tradeView.startGame(me, him);
    }

    @Override
    public void receiveChatMessage(ChatMessage chatMessage) {
        tradeView.showOpponentChatMessage(chatMessage);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Sets the new fragment as the view, which every callback that touches tradeView depends on.
     */
    @Override
    public Fragment createFragment() {
        TradeFragment tradeFragment = TradeFragment.newInstance(this);
        setTradeView(tradeFragment);
        return tradeFragment;
    }

    /**
     * Picks a grid width from the screen width in dp, e.g. 450 gives 3, 600 gives 4 and 900 gives
     * 5.
     */
    private int getNumColumns() {
        int screenWidthDp = mainActivity.getResources().getConfiguration().screenWidthDp;
        Log.i(TAG, "screenWidthDp: " + screenWidthDp);

        if (screenWidthDp < 500) {
            return 3;
        } else if (screenWidthDp < 800) {
            return 4;
        } else {
            return 5;
        }
    }

    @Override
    public CardChooserFragment getCardChooserFragment(List<InventoryCard> okList) {
        return CardChooserFragment.newInstance(new CardAdapterPresenter());
    }

    @Override
    public InventoryCardChooserFragment createInventoryCardChooserFragment(List<InventoryCard> okList, List<Integer> requestedCards) {
        return InventoryCardChooserFragment.newInstance(new InventoryCardAdapterPresenter(okList, requestedCards));
    }

    /**
     * Backs the catalogue chooser, where the player picks cards to request from the opponent.
     */
    public class CardAdapterPresenter implements CardsSelectorFragment.ActivityInterface {
        private CardFiltersInfo cardFiltersInfo = new CardFiltersInfo();

        @Override
        public CardFiltersInfo getCardFilterInfo() {
            return cardFiltersInfo;
        }

        @Override
        public ProgressItemsCreator getProgressItemsManager() {
            return new ProgressItemsCreator(mainActivity.getAppManager().getCardService(), mainActivity.getAppManager().getCardDao().getList());
        }

        @Override
        public int getNumColumns() {
            return TradePresenter.this.getNumColumns();
        }

        @Override
        public List<Card> getAllCards() {
            return appManager.getCardDao().getList();
        }

        /**
         * Keeps cards that pass the filters. Unless the all-cards filter is on, it also drops card
         * ids already owned, then sorts with CardComparator.
         */
        @Override
        public List<Card> getItems() {
            List<Card> items = new ArrayList<>();
            Set<Integer> myUniqueCards = getCardService().getUniqueCardIds();
            for (Card card : appManager.getCardDao().getList()) {
                if (cardFiltersInfo.isFulfilled(card)) {
                    if (cardFiltersInfo.getAllCards() || !myUniqueCards.contains(card.id))
                        items.add(card);
                }
            }
            Collections.sort(items, new CardComparator());
            return items;
        }

        /**
         * Builds the requested-cards history from TradeDao. Ids not found in the catalogue are
         * skipped but left stored.
         */
        @Override
        public List<Card> getPreviousItems() {
            CardDao cardDao = appManager.getCardDao();
            TradeDao tradeDao = new TradeDao(mainActivity);
            List<Integer> wantedCards = tradeDao.getWantedCards();
            List<Card> cards = new ArrayList<>();
            for (Integer wantedCard : wantedCards) {
                Card card = cardDao.findById(wantedCard);
                if (card != null)
                    cards.add(card);
            }
            // After the reversal, entries past the cap are deleted from storage but are still
            // returned this time. For example, with 120 entries, positions 100 to 119 are deleted.
            Collections.reverse(cards);
            if (cards.size() > MAX_PICKED_LIFO_ITEMS) {
                for (int i = MAX_PICKED_LIFO_ITEMS; i < cards.size(); i++) {
                    Card card = cards.get(i);
                    tradeDao.deleteFromWanted(card.id);
                }
            }

            return cards;
        }

        @Override
        public CardService getCardService() {
            return TradePresenter.this.appManager.getCardService();
        }

        @Override
        public void addItems(List<Card> cards) {
            TradePresenter.this.addToWantedCards(cards);
            tradeView.addCardsFromSelector(cards);
        }

        @Override
        public int getMaxItems() {
            return MAX_REQUESTED_ITEMS;
        }
    }

    /**
     * Backs the inventory chooser, where the player picks own cards to offer. myTradeItems are the
     * cards already in the offer and requestedCards are card ids the opponent asked for.
     */
    public class InventoryCardAdapterPresenter implements InventoryCardsSelectorFragment.ActivityInterface {

        private List<InventoryCard> myTradeItems;
        private List<Integer> requestedCards;
        private CardFiltersInfo cardFiltersInfo;

        public InventoryCardAdapterPresenter(List<InventoryCard> myTradeItems, List<Integer> requestedCards) {
            this.myTradeItems = myTradeItems;
            this.requestedCards = requestedCards;
            this.cardFiltersInfo = new CardFiltersInfo();
        }

        @Override
        public CardFiltersInfo getCardFilterInfo() {
            return cardFiltersInfo;
        }

        @Override
        public ProgressItemsCreator getProgressItemsManager() {
            return new ProgressItemsCreator(mainActivity.getAppManager().getCardService(), mainActivity.getAppManager().getCardDao().getList());
        }

        @Override
        public List<Card> getAllItems() {
            return getCardService().getMyUniqueCardsForFilters();
        }

        /**
         * Type 0 gives the filtered inventory, type 1 the pick history, and any other type the
         * requested cards. Cards on sale or already offered are always left out.
         */
        @Override
        public List<InventoryCard> getItems(int type) {
            if (type == 0) {
                List<InventoryCard> items = new ArrayList<>();
                Set<Integer> set = new HashSet<>();
                // set.add is only reached with the duplicates filter on, and it is false from the
                // second copy of a card id onward. So with three copies of one card, two are
                // listed.
                boolean duplicates = cardFiltersInfo.getDuplicates();
                for (InventoryCard inventoryCard : getCardService().getInventoryList()) {
                    if (cardFiltersInfo.isFulfilled(inventoryCard.card) && !inventoryCard.onSale) {
                        if (!myTradeItems.contains(inventoryCard)) {
                            // with the duplicates filter on, only repeated copies of a card are listed
                            if (!duplicates || !set.add(inventoryCard.card.id))
                                items.add(inventoryCard);
                        }
                    }
                }
                return items;
            } else if (type == 1) {
                return getPreviousItems();
            } else {
                // The requested-cards list ignores the chooser filters and matches only by card
                // id.
                List<InventoryCard> items = new ArrayList<>();
                for (InventoryCard inventoryCard : getCardService().getInventoryList()) {
                    if (!inventoryCard.onSale) {
                        if (!myTradeItems.contains(inventoryCard) && requestedCards.contains(inventoryCard.card.id)) {
                            items.add(inventoryCard);
                        }
                    }
                }
                return items;
            }
        }

        @Override
        public int getNumColumns() {
            return TradePresenter.this.getNumColumns();
        }

        /**
         * Reads stored inventory ids from the chosen history. Ids no longer in the inventory are
         * deleted, while cards already in the offer are skipped but kept. The same
         * reverse-and-trim rule as the wanted history applies.
         */
        public List<InventoryCard> getPreviousItems() {
            CardService cardService = getCardService();
            TradeDao tradeDao = new TradeDao(mainActivity);
            List<Integer> chosenCards = tradeDao.getChosenCards();

            List<InventoryCard> cards = new ArrayList<>();
            for(Integer cardId : chosenCards) {
                InventoryCard inventoryCard = cardService.getInventoryCard(cardId);
                if(inventoryCard != null) {
                    if (!myTradeItems.contains(inventoryCard)) {
                        cards.add(inventoryCard);
                    }
                } else {
                    tradeDao.deleteFromChosen(cardId);
                }
            }
            Collections.reverse(cards);
            if (cards.size() > MAX_PICKED_LIFO_ITEMS) {
                for (int i = MAX_PICKED_LIFO_ITEMS; i < cards.size(); i++) {
                    InventoryCard inventoryCard = cards.get(i);
                    tradeDao.deleteFromChosen(inventoryCard.inventoryId);
                }
            }

            return cards;
        }

        /**
         * An offer holds at most ten cards, so with 4 already offered, 6 more can be picked.
         */
        @Override
        public int getMaxItems() {
            return 10 - myTradeItems.size();
        }

        @Override
        public CardService getCardService() {
            return TradePresenter.this.appManager.getCardService();
        }

        @Override
        public void addItems(List<InventoryCard> inventoryCards) {
            addToChosenCards(inventoryCards);
            tradeView.addInventoryCardsFromSelector(inventoryCards);
        }
    }

    /**
     * Deleting an id before reinserting it moves a re-picked card to the end of the stored order
     * instead of storing it twice.
     */
    private void addToChosenCards(List<InventoryCard> cards) {
        TradeDao tradeDao = new TradeDao(mainActivity);
        List<Integer> chosenCards = tradeDao.getChosenCards();
        for (InventoryCard card : cards) {
            if (chosenCards.contains(card.inventoryId))
                tradeDao.deleteFromChosen(card.inventoryId);
            tradeDao.insertChosenCard(card.inventoryId);
        }
    }

    /**
     * Same delete-then-insert rule as addToChosenCards, applied to catalogue card ids.
     */
    private void addToWantedCards(List<Card> cards) {
        TradeDao tradeDao = new TradeDao(mainActivity);
        List<Integer> wantedCards = tradeDao.getWantedCards();
        for (Card card : cards) {
            if (wantedCards.contains(card.id))
                tradeDao.deleteFromWanted(card.id);
            tradeDao.insertWantedCard(card.id);
        }
    }

    /**
     * Creates the model with this presenter as its receiver and opens the room. Until this runs
     * tradeModel is null, so the send methods depend on it.
     */
    public void startMultiplayerGame(Fragment baseFragment) {
        GoogleGamesTradeModel googleGamesTradeModel = new GoogleGamesTradeModel(mainActivity, this);
        tradeModel = googleGamesTradeModel;
        this.multiplayerGameManager = new MultiplayerGameManager(mainActivity, baseFragment, googleGamesTradeModel);
        multiplayerGameManager.createRoom(invitees, invitation);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult in TradePresenter (1)");
        // Results that arrive before startMultiplayerGame has created the manager are only logged.
        if (multiplayerGameManager != null) {
            Log.i(TAG, "onActivityResult in TradePresenter (2)");
            multiplayerGameManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns whatever the view decides about consuming the back press.
     */
    public boolean onBackPressed() {
        return tradeView.onBackPressed();
    }
}
