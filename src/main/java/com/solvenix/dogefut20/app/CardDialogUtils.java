/*
 * Shows one card-like item in a modal AlertDialog built from the dialog_show_card layout, with a
 * close button and an optional caller-defined action button. The main overload picks the view to
 * embed from the CardInfo kind and delegates view building to CardUtils. It then strips the title,
 * makes the window background transparent, applies the shared dialog animation and shows the
 * dialog. The three-argument overload wraps a bare Card so existing player cards reuse the same
 * path without an action button.
 */
package com.solvenix.dogefut20.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cards.CardInfo;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;

public class CardDialogUtils {
    public static void showCardInDialog(Activity activity, final CardService cs, CardInfo card, String customButtonLabel, OnDialogClickListener customButtonOnClickListener) {

        LayoutInflater factory = activity.getLayoutInflater();
        @SuppressLint("InflateParams") final ViewGroup dialogLayout =
                (ViewGroup) factory.inflate(R.layout.dialog_show_card, null);
        // The dialog is created before any listener is attached so the click handlers below can
        // capture it to dismiss it or pass it on.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // The offer text and progress views in this shared layout are hidden because nothing here
        // loads an offer.
        dialogLayout.findViewById(R.id.no_offer_text).setVisibility(View.GONE);
        dialogLayout.findViewById(R.id.progress).setVisibility(View.GONE);
        Button actionBtn = dialogLayout.findViewById(R.id.action_button);
        actionBtn.setVisibility(View.VISIBLE);
        // A null label hides the action button entirely, which is why the short overload can pass
        // a null listener.
        if (customButtonLabel != null) {
            actionBtn.setText(customButtonLabel);
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customButtonOnClickListener.onClick(alertDialog);
                }
            });
        } else {
            actionBtn.setVisibility(View.GONE);
        }

        dialogLayout.findViewById(R.id.close_button).setOnClickListener(v -> alertDialog.dismiss());

        ViewGroup content = dialogLayout.findViewById(R.id.card);
        // Kinds are tested in this order and the first match wins; a player-pick entry adds no
        // view, so the card area stays empty.
        if (card.isCard()) {
            CardUtils.createAndAddCardView(activity, content, card.card, cs.hasTrueName(card.card.playerId), null);
        } else if (card.isPlayerPick()) {
            //nothing
        } else if (card.isPosCard()) {
            CardUtils.createAndAddPosView(activity, content, card.positionChangeCard);
        } else if (card.isClub()) {
            // The club branch needs the league DAO from the app manager, so it only works when the
            // caller's activity is a MainActivity; any other activity throws ClassCastException
            // here.
            MainActivity mainActivity = (MainActivity) activity;
            CardUtils.createAndAddClubView(activity, content, card.club, mainActivity.getAppManager().getLeagueDao());
        } else {
            // A CardInfo matching none of the four kinds is treated as a programming error rather
            // than shown blank.
            throw new RuntimeException("Unknown cardInfo");
        }

        // The title feature is requested before show(), because window features must be requested
        // before the dialog installs its content.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setView(dialogLayout);
        // The transparent window background lets the layout's own card shape show instead of the
        // default dialog panel.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FiveDragonsFragment.setStdDialogAnimation(alertDialog);
        alertDialog.show();
    }

    /**
     * Wraps the Card in a fresh CardInfo and passes null label and listener, so the dialog has
     * only the close button.
     */
    public static void showCardInDialog(Activity activity, final CardService cs, Card card) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.card = card;
        showCardInDialog(activity, cs, cardInfo, null, null);
    }

    /**
     * Receives the dialog itself so the action can dismiss it or act on it after its work.
     */
    public interface OnDialogClickListener {
        void onClick(Dialog dialog);
    }

}
