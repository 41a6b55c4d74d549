/*
 * Runs a two-player pack-and-play match. Matchmaking creates a real-time room with one
 * auto-matched opponent. When the presenter calls startPackAndPlay with two seeds, two seeded
 * pack-opening child fragments and a three-minute countdown start. The player's opened cards go
 * into a squad builder, and finishing sends the formation and card ids through the presenter. The
 * opponent's squad arrives in onReceiveCards. The buildingFinished and opponentFinished flags
 * decide which of finishBuilding or onReceiveCards runs second and triggers the card-by-card
 * reveal, which ends in a score comparison and stored prizes.
 */
package com.solvenix.dogefut20.packandplay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.CardComparator;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.OpenPackApplication;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.gamemodel.SBFormation;
import com.solvenix.dogefut20.googlegames.MultiplayerGameActivity;
import com.solvenix.dogefut20.googlegames.SimpleParticipant;
import com.solvenix.dogefut20.match.PrizeGenerator;
import com.solvenix.dogefut20.mycases.RewardDialogCreator;
import com.solvenix.dogefut20.sbc.SquadBuilderChallange;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderFragment;
import com.solvenix.dogefut20.squadbuilder.SquadBuilderPackAndPlayFragment;
import com.solvenix.dogefut20.trading.InventoryCardSelectionAdapter;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PackAndPlayFragment extends Fragment implements PackAndPlayGameView {
    /**
     * Countdown length in seconds (180, shown as 3:00).
     */
    private static final int GAME_DURATION = 3 * 60;
    /**
     * Key under which the saved squad for this mode is stored and reset.
     */
    private static final String PACK_AND_PLAY_CODE = "packandplay";
    private TextView packTimerView;
    private AppManager appManager;
    private MainActivity mainActivity;
    private ViewGroup mainView;
    private List<Card> cards;
    private TextView timerView;
    private View selectorPanel;
    private View squadBuilderPanel;
    private SquadBuilderChallange squadBuilderChallange;
    private SquadBuilderFragment squadBuilderFragment;
    /**
     * Remaining countdown seconds, decremented once per tick of tickHandler.
     */
    public int seconds;
    private Handler tickHandler;
    private Handler showHandler;
    private ViewGroup container;
    private Button finishButton;
    private boolean opponentFinished;
    private List<Card> opponentCards;
    /**
     * Set once by finishBuilding and never cleared; it blocks repeat sends and any further card
     * selection.
     */
    private boolean buildingFinished = false;
    private SquadBuilder mySquadBuilder;
    private SquadBuilder opponentSquadBuilder;
    private LayoutInflater inflater;
    private View summaryPanel;
    private View progressView;
    private TextView waitingTextView;
    private View glassView;
    private View fragmentsPanel;
    /**
     * Reveal cursor for the opponent's squad, counting down from slot 10 to 0 in
     * showOpponentCards.
     */
    private int idx;
    /**
     * Formation name received from the opponent and looked up through the formation DAO when
     * revealing.
     */
    private String opponentFormation;

    //used to send
    private PackAndPlayGamePresenter gamePresenter;

    //used to receive
    private PackAndPlayGameModel gameModel;
    private RoomStatusUpdateCallback roomStatusUpdateCallback;
    private SimpleParticipant me;
    private SimpleParticipant opponent;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.pack_and_play_layout, container, false);
        appManager = ((OpenPackApplication) container.getContext().getApplicationContext()).getAppManager();
        mainActivity = (MainActivity) getActivity();
        mainActivity.firebaseAnalytics.setCurrentScreen(mainActivity, this.getClass().getSimpleName(), null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup and matchmaking run only on a fresh creation, not when the view is restored from
        // saved state.
        if (savedInstanceState == null) {
            showDraw();
        }
    }

    public void finishPacking(List<Card> cards) {
        this.cards = cards;
        // The player's opened cards are kept sorted with CardComparator; gotoSelector later offers
        // them in this order.
        Collections.sort(this.cards, new CardComparator());
        gotoSquadBuilder();
    }

    public void showDraw() {
        fragmentsPanel = mainView.findViewById(R.id.fragments);
        selectorPanel = mainView.findViewById(R.id.selector);
        glassView = mainView.findViewById(R.id.glass);
        progressView = mainView.findViewById(R.id.progress);
        finishButton = mainView.findViewById(R.id.pack_finish);
        waitingTextView = mainView.findViewById(R.id.waiting_text);
        // The two timer labels are looked up in the parent container rather than in this
        // fragment's inflated layout.
        timerView = container.findViewById(R.id.pack_timer_pack);
        packTimerView = container.findViewById(R.id.pack_timer);
        squadBuilderPanel = mainView.findViewById(R.id.squad_builder);
        squadBuilderFragment = new SquadBuilderPackAndPlayFragment();
        summaryPanel = mainView.findViewById(R.id.summary);

        squadBuilderChallange = new SquadBuilderChallange();
        squadBuilderChallange.code = PACK_AND_PLAY_CODE;
        // Resets the stored squad for this mode to eleven empty slots, one zero per position.
        appManager.getStateService().setMySquad(squadBuilderChallange.code, Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Called with no invitation and no invitees, so matchmaking always auto-matches one
        // opponent and creates a new room.
        startQuickGame(null, null);

    }

    private void startPacking(long seed1, long seed2) {
        waitingTextView.setVisibility(View.GONE);
        timerView.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        PackCollectionFragment fragment1 = new PackCollectionFragment();
        PackCollectionFragment fragment2 = new PackCollectionFragment();

        // Each pack fragment draws from its own Random built from a given seed, so the same seed
        // always reproduces the same sequence of draws.
        Random random1 = new Random(seed1);
        Random random2 = new Random(seed2);

        // Only the first fragment's result becomes the player's squad pool; the opponent's squad
        // arrives separately through onReceiveCards.
        fragment1.init(random1, new PackCollectionFragment.OnPackFinishListener() {
            @Override
            public void onFinish(List<Card> cards) {
                finishPacking(cards);
            }
        });

        fragment2.init(random2, new PackCollectionFragment.OnPackFinishListener() {
            @Override
            public void onFinish(List<Card> cards) {
                finishPackingOpponent(cards);
            }
        });

        transaction.replace(R.id.fragment1, fragment1);
        transaction.replace(R.id.fragment2, fragment2);
        // Allowing state loss lets the transaction commit even if this network-driven call arrives
        // after the state was saved, which would otherwise throw.
        transaction.commitAllowingStateLoss();
        seconds = GAME_DURATION;
        timerView.setText(secondsToCounterTxt());

        tickHandler = new Handler();
        // Ticks once per second and updates both timer labels. At zero it stops rescheduling,
        // opens the builder and force-finishes the squad if the player has not already done so.
        tickHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PackAndPlayFragment.this.seconds--;
                String txt = secondsToCounterTxt();
                packTimerView.setText(txt);
                timerView.setText(txt);
                if (seconds > 0) {
                    tickHandler.postDelayed(this, 1000);
                } else {
                    Toast.makeText(mainActivity.getApplicationContext(), R.string.time_is_up, Toast.LENGTH_SHORT).show();
                    showBuilder();
                    if (!buildingFinished) {
                        finishBuilding();
                    }
                }
            }
        }, 1000);
    }

    public void showBuilder() {
        selectorPanel.setVisibility(View.GONE);
        squadBuilderPanel.setVisibility(View.VISIBLE);
    }

    private String secondsToCounterTxt() {
        // Formats as minutes and zero-padded seconds. For example, 65 becomes "1:05" and 180
        // becomes "3:00".
        return (seconds / 60) + ":" + ((seconds % 60) < 10 ? "0" : "") + (seconds % 60);
    }

    private void gotoSquadBuilder() {
        fragmentsPanel.setVisibility(View.GONE);
        squadBuilderPanel.setVisibility(View.VISIBLE);
        packTimerView.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The same squadBuilderFragment instance is later read by finishBuilding and gotoSelector,
        // so it must stay the one shown while building.
        transaction.replace(R.id.fragment_squad_builder, squadBuilderFragment);
        transaction.commitAllowingStateLoss();

        finishButton.setOnClickListener(new View.OnClickListener() {
            // Per-listener flag that ignores repeat taps; finishBuilding also guards itself with
            // buildingFinished.
            boolean clicked = false;

            @Override
            public void onClick(View v) {
                if(clicked) {
                    return;
                }
                clicked = true;
                finishBuilding();
            }
        });
    }

    private void finishBuilding() {
        // Reachable from both the finish button and the timer expiring, so this guard keeps the
        // squad from being sent twice.
        if (buildingFinished) {
            return;
        }
        buildingFinished = true;
        finishButton.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        packTimerView.setVisibility(View.GONE);
        glassView.setVisibility(View.VISIBLE);
        // swallow clicks while the overlay is shown
        glassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        waitingTextView.setVisibility(View.VISIBLE);

        mainView.findViewById(R.id.menu_button).setEnabled(false);

        // Must read the squad before the builder fragment is replaced below, because
        // mySquadBuilder is needed later for scoring in showSummary.
        mySquadBuilder = squadBuilderFragment.getSquadBuilder();

        gamePresenter.sendCards(mySquadBuilder.getFormation().name, mySquadBuilder.getCardIds());

        // If the opponent's cards already arrived, reveal now; otherwise onReceiveCards will call
        // showOpponentCards when they arrive.
        if (opponentFinished) {
            showOpponentCards();
        } else {
            // While waiting, swaps in a fresh builder fragment after setting the shared
            // challenge's formation to the player's own and its flags.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            SquadBuilderFragment fragment = new SquadBuilderPackAndPlayFragment();

            squadBuilderChallange.formation = mySquadBuilder.getFormation().name;
            squadBuilderChallange.battleShip = true;
            squadBuilderChallange.code = PACK_AND_PLAY_CODE;
            transaction.replace(R.id.fragment_squad_builder, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void finishPackingOpponent(List<Card> cards) {
    }

    public void showOpponentCards() {

        progressView.setVisibility(View.GONE);
        glassView.setVisibility(View.GONE);
        waitingTextView.setVisibility(View.GONE);

        idx = 10;

        // Builds a read-only squad for the opponent. It assumes opponentCards holds at least
        // eleven entries, one per slot; null entries leave that slot empty.
        SBFormation opponentFormation = appManager.getFormationDao().get(this.opponentFormation);
        opponentSquadBuilder = new SquadBuilder(opponentFormation, false, false);

        for (int i = 0; i < 11; i++) {
            Card card = opponentCards.get(i);
            if (card != null) {
                SBCard sbCard = CardUtils.cardToSBCard(appManager.getCardService(), card, idx, true, null);
                opponentSquadBuilder.putCard(i, sbCard);
            }
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        SquadBuilderFragment fragment = new SquadBuilderPackAndPlayFragment();

        squadBuilderChallange.formation = this.opponentFormation;
        squadBuilderChallange.battleShip = true;
        // Clears the stored squad for this mode again before the new builder fragment is shown, so
        // the reveal starts from an empty squad.
        appManager.getStateService().setMySquad(squadBuilderChallange.code,
                Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));

        transaction.replace(R.id.fragment_squad_builder, fragment);
        transaction.commitAllowingStateLoss();


        showHandler = new Handler();
        // Reveals the opponent's squad from slot 10 down to 0. A filled slot waits one second
        // before the next step and an empty slot moves on at once. For example, filled slots 10
        // and 9 appear at 1 s and 2 s, and an empty slot 8 passes straight to 7. Once idx drops
        // below 0 the summary is shown.
        showHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (idx >= 0) {
                    SBCard sbCard = opponentSquadBuilder.getCardAt(idx);
                    if (sbCard != null) {
                        // Adds to the local fragment created above, not to squadBuilderFragment,
                        // which still holds the player's own squad.
                        fragment.addCardAtPosition(sbCard, idx);
                    }
                    showHandler.postDelayed(this, sbCard != null ? 1000 : 0);
                    idx--;
                } else {
                    showSummary();
                }
            }
        }, 1000);
    }

    @Override
    public void onStop() {
        // Leaving the room and clearing pending callbacks on stop keeps the timer and reveal from
        // touching the views after the fragment is no longer visible.
        mainActivity.stopKeepingScreenOn();
        gamePresenter.leaveGame();
        stopHandlers();
        super.onStop();
    }

    /**
     * Offers the packed cards not yet in the squad; the chosen one goes into slot idx. The
     * builders shown after finishing hold squads already sent and take no cards.
     */
    public void gotoSelector(final int idx, String positionName) {
        // Here idx is the slot parameter, which shadows the reveal cursor field of the same name.
        if (buildingFinished) {
            return;
        }
        selectorPanel.setVisibility(View.VISIBLE);
        final List<InventoryCard> inventoryCards = new ArrayList<>();
        // Filters out cards whose id is already in the current squad, so each packed card can be
        // placed at most once.
        for (Card card : cards) {
            if (squadBuilderFragment.getSquadBuilder().getCardIds().contains(card.id)) {
                continue;
            }
            InventoryCard inventoryCard = new InventoryCard();
            inventoryCard.card = card;
            inventoryCards.add(inventoryCard);
        }
        GridView gridView = (GridView) selectorPanel;
        gridView.setAdapter(new InventoryCardSelectionAdapter(gridView, new ArrayList<InventoryCard>(),
                inventoryCards, mainActivity, inflater, false));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the list captured when the selector opened, so the clicked position maps to
                // the same filtered order shown in the grid.
                squadBuilderFragment.addCardAtPosition(inventoryCards.get(position).card, idx);
                showBuilder();
            }
        });

        refreshGrid();
    }

    private void refreshGrid() {
        // Hides the add-skins view, found in the parent container, and the builder panel so only
        // the selector grid remains visible.
        container.findViewById(R.id.add_skins).setVisibility(View.GONE);
        squadBuilderPanel.setVisibility(View.GONE);
    }

    private void showSummary() {
        int myScore = mySquadBuilder.getScore();
        int opponentScore = opponentSquadBuilder.getScore();
        // Picks the result text by comparing scores. For example, 85 to 80 gives you_win2, 85 to
        // 85 gives draw, and 80 to 85 gives not_this_time.
        int textId = myScore > opponentScore ? R.string.you_win2 : (myScore == opponentScore ? R.string.draw : R.string.not_this_time);
        ((TextView) mainView.findViewById(R.id.you_win_text)).setText(textId);
        ((TextView) mainView.findViewById(R.id.score1)).setText(String.valueOf(myScore));
        ((TextView) mainView.findViewById(R.id.score2)).setText(String.valueOf(opponentScore));

        PrizeGenerator.PackAndPlayReward reward = PrizeGenerator.getPackAndPlayRewards(myScore, opponentScore);

        final String prize1 = reward.getPrize1();
        final String prize2 = reward.getPrize2();
        final String prize3 = reward.getPrize3();

        // Prizes are stored before the player taps OK, so they are kept even if the reward dialog
        // is never opened.
        appManager.getMyPacksDao().insertCase(prize1);
        appManager.getMyPacksDao().insertCase(prize2);
        appManager.getMyPacksDao().insertCase(prize3);

        final Button okButton = mainView.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            // Ignores repeat taps so the reward dialog opens only once.
            boolean clicked = false;

            @Override
            public void onClick(View v) {
                if(clicked) {
                    return;
                }
                clicked = true;
                okButton.setVisibility(View.GONE);
                RewardDialogCreator rewardDialogCreator = new RewardDialogCreator(mainActivity, appManager);
                rewardDialogCreator.showRewardDialog(prize1, prize2, prize3);
            }
        });


        selectorPanel.setVisibility(View.GONE);
        squadBuilderPanel.setVisibility(View.GONE);
        summaryPanel.setVisibility(View.VISIBLE);
    }

    public void cancelGame() {
        gamePresenter.leaveGame();
        waitingTextView.setText(R.string.game_canceled);
    }


    void startQuickGame(Invitation invitation, List<String> list) {
        int MIN_OPPONENTS = 1;
        int MAX_OPPONENTS = 1;
        Bundle autoMatchCriteria = null;
        // Auto-match criteria are used only when no invitee list is given; the minimum and maximum
        // opponent count of one makes a two-player room.
        if (list == null) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    MIN_OPPONENTS, MAX_OPPONENTS, 0);
        }
        gameModel = new PackAndPlayGameModel();
        // The presenter sends and the model receives. They are wired to each other and to this
        // view before the room is built, because the model serves as room update, message and
        // status listener.
        final PackAndPlayGamePresenter gamePresenter = new PackAndPlayGamePresenter(mainActivity.rand);
        gameModel.initGameModel(gamePresenter, mainActivity.getRealTimeMultiplayerClient(), mainActivity.getPlayerId());
        gamePresenter.setModel(gameModel);
        gamePresenter.setView(this);
        this.gamePresenter = gamePresenter;

        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(gameModel);
        roomConfigBuilder.setVariant(GoogleGamesVariants.PACK_AND_PLAY_VARIANT);
        roomConfigBuilder.setOnMessageReceivedListener(gameModel);
        roomStatusUpdateCallback = MultiplayerGameActivity.createRoomStatusUpdateCallback(gameModel);
        roomConfigBuilder.setRoomStatusUpdateCallback(roomStatusUpdateCallback);

        if (autoMatchCriteria != null) {
            roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }

        if (invitation != null) {
            roomConfigBuilder.setInvitationIdToAccept(invitation.getInvitationId());
        }

        Log.i("smok", "Invitees:" + list);
        if (list != null) {
            roomConfigBuilder.addPlayersToInvite(new ArrayList<>(list));
        }

        RoomConfig roomConfig = roomConfigBuilder.build();

        mainActivity.keepScreenOn();

        // Accepting an invitation joins an existing room; otherwise a new room is created from the
        // same configuration.
        if (invitation != null) {
            mainActivity.getRealTimeMultiplayerClient().join(roomConfig);
        } else {
            mainActivity.getRealTimeMultiplayerClient().create(roomConfig);
        }


        // The configuration is handed to the model only after the join or create request has been
        // issued.
        gameModel.setRoomConfig(roomConfig);
    }


    @Override
    public void showParticipants(SimpleParticipant me, SimpleParticipant opponent) {
        // Only the first call applies; later calls with both fields already set leave names and
        // avatars unchanged.
        if (this.me == null && this.opponent == null) {
            this.me = me;
            this.opponent = opponent;
            ImageView meImageView1 = mainView.findViewById(R.id.my_avatar);
            ImageView opponentImageView1 = mainView.findViewById(R.id.second_avatar);
            ImageView meImageView2 = mainView.findViewById(R.id.my_avatar_final);
            ImageView opponentImageView2 = mainView.findViewById(R.id.second_avatar_final);

            ((TextView) mainView.findViewById(R.id.my_name)).setText(me.getDisplayName());
            ((TextView) mainView.findViewById(R.id.opponent_name)).setText(opponent.getDisplayName());

            ((TextView) mainView.findViewById(R.id.my_name_final)).setText(me.getDisplayName());
            ((TextView) mainView.findViewById(R.id.opponent_name_final)).setText(opponent.getDisplayName());

            // Each avatar is loaded into both the lobby and the final summary image views.
            mainActivity.glideAvatar(me, meImageView1, meImageView2);

            mainActivity.glideAvatar(opponent, opponentImageView1, opponentImageView2);
        }
    }

    @Override
    public void onReceiveCards(String opponentFormation, List<Integer> cardIds) {

        List<Card> cardList = new ArrayList<>();
        for (Integer id : cardIds) {
            // A null or zero id marks an empty slot. It stays as null so list positions keep
            // matching formation slots.
            if (id == null || id == 0) {
                cardList.add(null);
                continue;
            }
            Card card = appManager.getCardDao().findById(id);
            // An id missing from the local card database means the opponent has cards this install
            // lacks. The player is asked to update, and that position is kept as null.
            if(card == null) {
                Toast.makeText(mainActivity.getApplicationContext(), R.string.please_update_app, Toast.LENGTH_LONG).show();
                cardList.add(null);
            } else {
                cardList.add(card);
            }
        }

        // Whichever of this method and finishBuilding runs second triggers the reveal, using the
        // opponentFinished and buildingFinished flags.
        this.opponentFormation = opponentFormation;
        this.opponentCards = cardList;
        opponentFinished = true;
        if (buildingFinished) {
            showOpponentCards();
        }
    }

    @Override
    public void showOpponentLeft() {

        // Once the opponent's cards have arrived the local match can still finish, so timers are
        // stopped only if they left before sending.
        if (!opponentFinished) {
            stopHandlers();
            Toast.makeText(mainActivity.getApplicationContext(), R.string.opponent_left, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showWaitingRoom(Room room) {
        // Any failure is reported through the activity's failure listener with a fixed message.
        mainActivity.getRealTimeMultiplayerClient().getWaitingRoomIntent(room, Integer.MAX_VALUE)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        if (!isAdded()) {
                            return;
                        }
                    }
                })
                .addOnFailureListener(mainActivity.createFailureListener("There was a problem getting the waiting room!"));
    }

    @Override
    public void onConnectionError() {
        Toast.makeText(mainActivity.getApplicationContext(), "Connection error... Try again...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isActive() {
        // True only while attached to an activity and not in the middle of removal.
        return isAdded() && !isRemoving();
    }

    @Override
    public void startPackAndPlay(long seed1, long seed2) {
        startPacking(seed1, seed2);
    }

    private void stopHandlers() {
        // Passing null removes every pending runnable, which halts both the countdown and the
        // reveal.
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }

        if (showHandler != null) {
            showHandler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isInSelector() {
        // True while the card selection grid is visible.
        return selectorPanel.getVisibility() == View.VISIBLE;
    }

}
