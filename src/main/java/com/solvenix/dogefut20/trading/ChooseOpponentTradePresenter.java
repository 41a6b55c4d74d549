/*
 * Specialises the opponent chooser for trading. It supplies trade-specific text, drawables and the
 * trade variant, and when opponents are chosen it moves to a TradePresenter with the invitees and
 * invitation it received.
 */
package com.solvenix.dogefut20.trading;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.GoogleGamesVariants;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.googlegames.ChooseOpponentPresenter;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.List;

public class ChooseOpponentTradePresenter extends ChooseOpponentPresenter {

    public ChooseOpponentTradePresenter(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public void onOpponentsChosen(List<String> invitees, Invitation invitation) {
        mainActivity.gotoPresenter(new TradePresenter(mainActivity, invitees, invitation));
    }

    @Override
    public String getQuickGameText() {
        return mainActivity.getString(R.string.random_trader);
    }

    @Override
    public int getResourceImageIdQuickGame() {
        return R.drawable.random_trade;
    }

    @Override
    public int getResourceInvitationsIdQuickGame() {
        return R.drawable.invitations_trade;
    }

    @Override
    public int getResourceInviteQuickGame() {
        return R.drawable.friend_trade;
    }

    @Override
    public int getVariant() {
        return GoogleGamesVariants.TRADE_VARIANT;
    }
}
