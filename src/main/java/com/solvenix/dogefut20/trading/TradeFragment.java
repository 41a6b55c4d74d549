/*
 * Shows a two-sided trade screen and passes every local action to activityInterface, which carries
 * it to the other trader. The TradeView methods bring the other side's cards, coins, chat,
 * emoticons and trade states back in. myCards and opponentCards hold the two offers and are
 * redrawn in full on each change, with each side's coins added to the value shown for it. myState,
 * set by refreshStatues, decides whether own cards can still be taken back. initFragment binds the
 * views, then starts the game; startGame swaps the waiting view for the trade panel.
 */
package com.solvenix.dogefut20.trading;

import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.googlegames.SimpleParticipant;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade table. Each side puts up to 10 cards and coins on it, asks for cards through the chat
 * and reacts to the other's cards with emoticons; then both propose, and both accept to trade.
 */
public class TradeFragment extends FiveDragonsFragment implements TradeView {

    /**
     * Checked only when the add button is about to open the inventory picker.
     */
    private static final int MAX_MY_CARDS = 10;
    /**
     * Emoticon edge length in density-independent pixels, turned into pixels by getEmoticonSize.
     */
    private static final int EMOTICON_SIZE_DP = 32;

    private NewTradingFragmentInterface activityInterface;
    private final List<InventoryCard> myCards = new ArrayList<>();
    private final List<InventoryCard> opponentCards = new ArrayList<>();
    /**
     * Card ids the other trader asked for in the chat.
     */
    private List<Integer> requestedCards = new ArrayList<>();
    private long myMoney;
    private long opponentMoney;
    /**
     * Holds the own state last passed to refreshStatues; it starts as ADDING_SKINS, so own cards
     * can be removed before any state arrives.
     */
    private TradeState myState = TradeState.ADDING_SKINS;
    /**
     * Prefixes the other side's chat lines; it stays empty until startGame sets it.
     */
    private String opponentName = "";

    private View waitingView;
    private View tradePanel;
    private View chooserContainer;
    private LinearLayout myCardsLayout;
    private LinearLayout opponentCardsLayout;
    private TextView myValueView;
    private TextView opponentValueView;
    private TextView myStatusView;
    private TextView opponentStatusView;
    private TextView chatView;
    private View actionButtons;
    private View proposeButton;
    private View acceptButton;
    private View rejectButton;

    /**
     * The interface is kept in a field, and the fragment reaches the activity only through it.
     */
    public static TradeFragment newInstance(NewTradingFragmentInterface activityInterface) {
        TradeFragment fragment = new TradeFragment();
        fragment.activityInterface = activityInterface;
        return fragment;
    }

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.trade_layout, container, false);
    }

    @Override
    protected void initFragment() {
        waitingView = mainView.findViewById(R.id.waiting_layout);
        tradePanel = mainView.findViewById(R.id.trade_panel);
        chooserContainer = mainView.findViewById(R.id.chooser_container);
        myCardsLayout = mainView.findViewById(R.id.my_cards);
        opponentCardsLayout = mainView.findViewById(R.id.opponent_cards);
        myValueView = mainView.findViewById(R.id.my_value);
        opponentValueView = mainView.findViewById(R.id.opponent_value);
        myStatusView = mainView.findViewById(R.id.my_status);
        opponentStatusView = mainView.findViewById(R.id.opponent_status);
        chatView = mainView.findViewById(R.id.chat_text);
        actionButtons = mainView.findViewById(R.id.action_buttons);
        proposeButton = mainView.findViewById(R.id.propose_button);
        acceptButton = mainView.findViewById(R.id.accept_button);
        rejectButton = mainView.findViewById(R.id.reject_button);

        // The 10-card limit is tested before the picker opens; the picker gets the cards already
        // offered and the ids the other trader asked for.
        mainView.findViewById(R.id.add_cards_button).setOnClickListener(v -> {
            if (myCards.size() >= MAX_MY_CARDS) {
                Toast.makeText(activity, getString(R.string.max_10_items, MAX_MY_CARDS), Toast.LENGTH_SHORT).show();
            } else {
                showChooser(activityInterface.createInventoryCardChooserFragment(myCards, requestedCards));
            }
        });
        // This picker chooses cards to ask for; its result comes back in addCardsFromSelector and
        // goes out as a chat request.
        mainView.findViewById(R.id.want_cards_button).setOnClickListener(v ->
                showChooser(activityInterface.getCardChooserFragment(myCards)));
        mainView.findViewById(R.id.money_button).setOnClickListener(v -> showMoneyDialog());
        mainView.findViewById(R.id.chat_button).setOnClickListener(v -> showChatDialog());
        // The proposal sends the current cards and coins together.
        proposeButton.setOnClickListener(v -> activityInterface.sendProposal(myCards, myMoney));
        rejectButton.setOnClickListener(v -> activityInterface.sendRejectTrade());
        acceptButton.setOnClickListener(v -> {
            // A clearly uneven trade is confirmed once more before it is accepted.
            if (activityInterface.shouldBeReviewed()) {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(R.string.trade_review)
                        .setPositiveButton(R.string.yes, (d, which) -> activityInterface.sendAcceptTrade())
                        .setNegativeButton(R.string.no, null)
                        .create();
                registerDialog(dialog);
                dialog.show();
            } else {
                activityInterface.sendAcceptTrade();
            }
        });

        // Starts the room only after every view and listener is bound, since the callbacks that
        // follow update those views.
        activityInterface.startMultiplayerGame(this);
    }

    /**
     * The room's waiting screen is started from this fragment, so its result comes back here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityInterface.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The picker takes the trade panel's place; commitAllowingStateLoss lets the swap run even
     * after the fragment's state has been saved.
     */
    private void showChooser(Fragment fragment) {
        tradePanel.setVisibility(View.GONE);
        chooserContainer.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().replace(R.id.chooser_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Removes the picker fragment, if there is one, and shows the panel again; back and both
     * picker results use it.
     */
    private void hideChooser() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.chooser_container);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        chooserContainer.setVisibility(View.GONE);
        tradePanel.setVisibility(View.VISIBLE);
    }

    private void showMoneyDialog() {
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.trade_enter_coins)
                .setView(input)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    String text = input.getText().toString();
                    // Empty input is ignored, and so is input longer than 12 characters, which
                    // keeps Long.parseLong well inside the long range of about 19 digits.
                    if (text.isEmpty() || text.length() > 12) {
                        return;
                    }
                    long money = Long.parseLong(text);
                    // The presenter refuses more than the balance with a message.
                    if (money <= ((MainActivity) activity).getCoins()) {
                        myMoney = money;
                        refreshValues();
                    }
                    // The amount is sent whatever the balance, but it is shown locally only when
                    // within it. Example: with 500 coins, 800 is sent while myMoney keeps its old
                    // value.
                    activityInterface.sendMoney(money);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        registerDialog(dialog);
        dialog.show();
    }

    private void showChatDialog() {
        // Asking for cards goes through the card picker, so that message is not offered here.
        final List<MessageType> types = new ArrayList<>();
        // types and texts are filled in step, so the tapped row's index picks the matching type.
        List<String> texts = new ArrayList<>();
        for (MessageType type : MessageType.values()) {
            if (type != MessageType.I_NEED_CARD) {
                types.add(type);
                texts.add(getString(type.getResId()));
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(texts.toArray(new String[0]), (d, which) -> {
                    ChatMessage chatMessage = new ChatMessage(types.get(which));
                    activityInterface.sendChatMessage(chatMessage);
                    // The own message is shown without a name prefix, unlike the other trader's.
                    chatView.setText(chatMessage.getText(activity));
                })
                .create();
        registerDialog(dialog);
        dialog.show();
    }

    /**
     * position is the card's index in the other trader's offer. Picking an emoticon sends it,
     * shows it on that card and closes the dialog.
     */
    private void showEmoticonDialog(int position, ImageView emoticonView) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        // The dialog is created before the emoticon views so their click listeners can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        int size = getEmoticonSize();
        for (Emoticon emoticon : Emoticon.values()) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(emoticon.getResId());
            imageView.setOnClickListener(v -> {
                activityInterface.sendThumbUp(position, emoticon);
                emoticonView.setImageResource(emoticon.getResId());
                dialog.dismiss();
            });
            layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        registerDialog(dialog);
        dialog.show();
    }

    private int getEmoticonSize() {
        // Converts dp to pixels, cut toward zero: at density 2.0 this is 64 px, at 1.5 it is 48.
        return (int) (EMOTICON_SIZE_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * A card with a place for an emoticon in its corner; the emoticon view is the cell's tag.
     */
    private View createCardCell(InventoryCard inventoryCard) {
        CardService cardService = activityInterface.getCardService();
        FrameLayout cell = new FrameLayout(activity);
        // The card view is built from the inventory card with its inventory id and changed
        // position.
        cell.addView(CardUtils.createSBCardView(activity, CardUtils.cardToSBCard(cardService, inventoryCard.card,
                inventoryCard.inventoryId, false, inventoryCard.changedPosition), cell));
        ImageView emoticonView = new ImageView(activity);
        int size = getEmoticonSize();
        cell.addView(emoticonView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        cell.setTag(emoticonView);
        return cell;
    }

    private void refreshMyCards() {
        // Every cell is rebuilt from myCards, and then the values are refreshed.
        myCardsLayout.removeAllViews();
        for (InventoryCard inventoryCard : myCards) {
            View cell = createCardCell(inventoryCard);
            // Cards can be taken back only before the proposal.
            cell.setOnClickListener(v -> {
                if (myState == TradeState.ADDING_SKINS) {
                    // Removes this cell's card object, tells the other side its inventory id, then
                    // redraws.
                    myCards.remove(inventoryCard);
                    activityInterface.sendRemoveCard(inventoryCard.inventoryId);
                    refreshMyCards();
                }
            });
            myCardsLayout.addView(cell);
        }
        refreshValues();
    }

    private void refreshOpponentCards() {
        opponentCardsLayout.removeAllViews();
        for (int i = 0; i < opponentCards.size(); i++) {
            View cell = createCardCell(opponentCards.get(i));
            // The index is fixed per cell, so the emoticon goes to the card at that place in the
            // other trader's offer.
            final int position = i;
            cell.setOnClickListener(v -> showEmoticonDialog(position, (ImageView) v.getTag()));
            opponentCardsLayout.addView(cell);
        }
        refreshValues();
    }

    private void refreshValues() {
        // Each side's value is its cards' value from getCardsSC plus its coins; for example, cards
        // worth 1200 and 300 coins show 1500.
        myValueView.setText(getString(R.string.trade_value, ActivityUtils.formatPrice(activityInterface.getCardsSC(myCards) + myMoney)));
        opponentValueView.setText(getString(R.string.trade_value, ActivityUtils.formatPrice(activityInterface.getCardsSC(opponentCards) + opponentMoney)));
    }

    private String getStateText(TradeState tradeState) {
        // ADDING_SKINS and any state not listed fall to the default adding text.
        switch (tradeState) {
            case PROPOSAL_SENT:
                return getString(R.string.trade_state_proposal);
            case ACCEPT_SENT:
                return getString(R.string.trade_state_accepted);
            case CONFIRM_SENT:
                return getString(R.string.trade_state_confirmed);
            case TRADE_COMPLETE:
                return getString(R.string.trade_complete);
            default:
                return getString(R.string.trade_state_adding);
        }
    }

    @Override
    public void refreshStatues(TradeState tradeState, TradeState tradeStateSecondTrader) {
        // The own state is stored first, so card removal in refreshMyCards follows it at once.
        myState = tradeState;
        myStatusView.setText(getStateText(tradeState));
        opponentStatusView.setText(getStateText(tradeStateSecondTrader));
        // Propose and the action buttons show only while adding. Reject shows after the own
        // proposal, and accept also needs the other side past adding. Example: own PROPOSAL_SENT
        // with the other side at ADDING_SKINS shows reject but not accept.
        boolean adding = tradeState == TradeState.ADDING_SKINS;
        actionButtons.setVisibility(adding ? View.VISIBLE : View.GONE);
        proposeButton.setVisibility(adding ? View.VISIBLE : View.GONE);
        rejectButton.setVisibility(tradeState == TradeState.PROPOSAL_SENT ? View.VISIBLE : View.GONE);
        acceptButton.setVisibility(tradeState == TradeState.PROPOSAL_SENT
                && tradeStateSecondTrader != TradeState.ADDING_SKINS ? View.VISIBLE : View.GONE);
    }

    @Override
    public void completeTrade() {
        Toast.makeText(activity.getApplicationContext(), R.string.trade_complete, Toast.LENGTH_LONG).show();
        // Both offers and both amounts are cleared, leaving the table empty for another trade; the
        // two redraws also reset the shown values.
        myCards.clear();
        opponentCards.clear();
        myMoney = 0;
        opponentMoney = 0;
        refreshMyCards();
        refreshOpponentCards();
    }

    @Override
    public void showMoney(long money) {
        // Only the other side's coins come through here; own coins are set in the money dialog.
        opponentMoney = money;
        refreshValues();
    }

    @Override
    public void startGame(SimpleParticipant me, SimpleParticipant him) {
        MainActivity mainActivity = (MainActivity) activity;
        // Kept for the chat prefix in showOpponentChatMessage.
        opponentName = him.getDisplayName();
        ((TextView) mainView.findViewById(R.id.my_name)).setText(me.getDisplayName());
        ((TextView) mainView.findViewById(R.id.opponent_name)).setText(opponentName);
        mainActivity.glideAvatar(me, (ImageView) mainView.findViewById(R.id.my_avatar));
        mainActivity.glideAvatar(him, (ImageView) mainView.findViewById(R.id.opponent_avatar));
        waitingView.setVisibility(View.GONE);
        tradePanel.setVisibility(View.VISIBLE);
        refreshValues();
        // Asks the interface for the current states once the panel is visible.
        activityInterface.refreshStatues();
    }

    @Override
    public void addOpponentCards(List<InventoryCard> cards, boolean proposal) {
        // A proposal is the whole offer; cards added before it come one batch at a time.
        if (proposal) {
            opponentCards.clear();
        }
        opponentCards.addAll(cards);
        refreshOpponentCards();
    }

    @Override
    public void removeOpponentCard(int inventoryCard) {
        // Removes only the first card with that inventory id; an unknown id changes nothing, but
        // the list is still redrawn.
        for (int i = 0; i < opponentCards.size(); i++) {
            if (opponentCards.get(i).inventoryId == inventoryCard) {
                opponentCards.remove(i);
                break;
            }
        }
        refreshOpponentCards();
    }

    @Override
    public void showOpponentChatMessage(ChatMessage chatMessage) {
        // Only a card request that carries cards replaces requestedCards; other messages leave it
        // as it was.
        if (chatMessage.messageType == MessageType.I_NEED_CARD && chatMessage.cards != null) {
            requestedCards = new ArrayList<>();
            for (Card card : chatMessage.cards) {
                requestedCards.add(card.id);
            }
        }
        chatView.setText(opponentName + ": " + chatMessage.getText(activity));
    }

    @Override
    public void addInventoryCardsFromSelector(List<InventoryCard> inventoryCards) {
        hideChooser();
        // Adds the picked cards to the offer, sends exactly those to the other side, and redraws.
        myCards.addAll(inventoryCards);
        activityInterface.sendCards(inventoryCards);
        refreshMyCards();
    }

    @Override
    public void addCardsFromSelector(List<Card> cards) {
        hideChooser();
        // An empty selection just closes the picker and sends no request.
        if (cards.isEmpty()) {
            return;
        }
        ChatMessage chatMessage = new ChatMessage(MessageType.I_NEED_CARD);
        chatMessage.cards = cards;
        activityInterface.sendChatMessage(chatMessage);
        chatView.setText(chatMessage.getText(activity));
    }

    @Override
    public void thumbUp(int participantIndex, Emoticon emoticon) {
        // The index is the position of the card in my offer that the other trader reacted to.
        if (participantIndex >= 0 && participantIndex < myCardsLayout.getChildCount()) {
            ((ImageView) myCardsLayout.getChildAt(participantIndex).getTag()).setImageResource(emoticon.getResId());
        }
    }

    /**
     * Back first closes an open card picker; otherwise the room is left and the screen closes.
     */
    @Override
    public boolean onBackPressed() {
        // While the picker is open, back only closes it and reports the press as handled.
        if (chooserContainer.getVisibility() == View.VISIBLE) {
            hideChooser();
            return true;
        }
        // The room is left before returning false, which leaves the back press unhandled here.
        activityInterface.leaveTradeRoom();
        return false;
    }

    /**
     * The calls this fragment makes to reach the other trader and the app. getCardsSC returns an
     * int that refreshValues adds to a long coin amount.
     */
    public interface NewTradingFragmentInterface {
        void sendThumbUp(int participantIndex, Emoticon emoticon);

        void sendChatMessage(ChatMessage chatMessage);

        void sendProposal(List<InventoryCard> myCards, long moneyProposal);

        void sendAcceptTrade();

        void sendRejectTrade();

        void sendCards(List<InventoryCard> cards);

        void sendRemoveCard(int inventoryId);

        void sendMoney(long money);

        CardChooserFragment getCardChooserFragment(List<InventoryCard> okList);

        InventoryCardChooserFragment createInventoryCardChooserFragment(List<InventoryCard> okList, List<Integer> requestedCards);

        void startMultiplayerGame(Fragment baseFragment);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void leaveTradeRoom();

        int getCardsSC(List<InventoryCard> cards);

        boolean shouldBeReviewed();

        void refreshStatues();

        CardService getCardService();
    }
}
