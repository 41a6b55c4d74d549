/*
 * Shows a one-time pick of one player out of five. Once the layout is ready, it asks the host for
 * the current case, generates the candidate cards, removes the pick pack and hands the cards to
 * PlayerPickHelper. The chosen card goes into the inventory, is added to the card container as a
 * view, and a toast confirms it.
 */
package com.solvenix.dogefut20.app;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cards.CaseOpenInterface;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.gamemodel.Card;

import java.util.List;

public class PlayerPickFragment extends FiveDragonsFragment {

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.player_pick_layout, container, false);
    }

    @Override
    protected void initFragment() {
        initOnGlobalLayout(() -> {
            show();
        });
    }

    private void show() {
        Case aCase = activityInterface.getCase();

        ViewGroup container = (ViewGroup) mainView.findViewById(R.id.card_container);

        // PlayerPickHelper reads the first five entries, so this list needs at least five cards.
        List<Card> cards = activityInterface.generatePickDraw(aCase);

        activityInterface.removePlayerPickPack();

        PlayerPickHelper playerPickHelper = new PlayerPickHelper(activity, mainView);

        playerPickHelper.show5PlayersForDraft(cards, (which) -> {
            // which is the 1-based option position from the helper, hence the -1.
            Card card = cards.get(which - 1);

            activityInterface.addPlayerPickCardToInventory(card);
            CardUtils.createAndAddCardView(activity, container, card, activityInterface.hasTrueName(card.playerId), null);
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.you_have_new_card_pick), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Must be set before the fragment initialises, because show uses it without a null check.
     */
    private CaseOpenInterface activityInterface;

    public void setActivityInterface(CaseOpenInterface activityInterface){
        this.activityInterface = activityInterface;
    }
}
