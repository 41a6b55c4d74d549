/*
 * Fills five draft option views with candidate cards and their club, league and nation, fades them
 * in one after another, and reports which option the user taps. show5PlayersForDraft loads the
 * card service's unique card ids before building the options, because each option uses that set to
 * decide whether to show its new label. Each option becomes tappable only after its fade ends. The
 * first tap wins: it hides the choice layout, cancels all fades and passes the 1-based position to
 * the callback.
 */
package com.solvenix.dogefut20.app;

import android.animation.Animator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.framework.OnAnimationEndListener;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.League;
import com.solvenix.dogefut20.gamemodel.Nation;
import com.solvenix.dogefut20.utils.ActivityUtils;
import com.solvenix.dogefut20.utils.AnimatiorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PlayerPickHelper {

    private CardService cardService;
    private MainActivity mainActivity;
    private ViewGroup container;
    /**
     * A candidate whose id is absent from this set gets its new label shown.
     */
    private Set<Integer> uniqueCardIds;
    private List<Animator> animationList;
    /**
     * Set by the first tap and never reset, so each helper accepts a single pick.
     */
    private boolean chosen = false;

    public PlayerPickHelper(Activity activity, ViewGroup container){
        this.mainActivity = (MainActivity) activity;

        this.container = container;

        this.cardService = mainActivity.getAppManager().getCardService();
    }

    public void show5PlayersForDraft(List<Card> cards, AfterPickCallback afterPickCallback){

        // Options 2 and 4 get the alternate background.
        ActivityUtils.setBackgroundForViews(container, R.drawable.draft_option_even, R.id.draft_player_option2, R.id.draft_player_option4);
        uniqueCardIds = cardService.getUniqueCardIds();

        // Built locally and stored in the field only after all five options exist; the click
        // handlers read the field, which is set before any fade can end.
        List<Animator> animationList = new ArrayList<>();

        // Positions are 1-based while cards.get reads indices 0 to 4, so fewer than five cards
        // throws.
        animationList.add(createAndAddCardView(afterPickCallback, R.id.draft_player_option1, R.id.new_text_view_1, 1, cards.get(0)));
        animationList.add(createAndAddCardView(afterPickCallback, R.id.draft_player_option2, R.id.new_text_view_2, 2, cards.get(1)));
        animationList.add(createAndAddCardView(afterPickCallback, R.id.draft_player_option3, R.id.new_text_view_3, 3, cards.get(2)));
        animationList.add(createAndAddCardView(afterPickCallback, R.id.draft_player_option4, R.id.new_text_view_4, 4, cards.get(3)));
        animationList.add(createAndAddCardView(afterPickCallback, R.id.draft_player_option5, R.id.new_text_view_5, 5, cards.get(4)));

        this.animationList = animationList;

        container.findViewById(R.id.choose_player_layout).setVisibility(View.VISIBLE);
    }

    private Animator createAndAddCardView(AfterPickCallback afterPickCallback, int optionId, int newTextViewId, int position, Card card){
        View optionView = container.findViewById(optionId);

        ViewGroup cardContainer = (ViewGroup) optionView.findViewById(R.id.cardToChoose);
        View view = CardUtils.createSBCardForSquadView(mainActivity, CardUtils.cardToSBCard(cardService, card, 0, true, null), null, cardContainer);

        View clubLogo = optionView.findViewById(R.id.clubLogo);
        TextView clubTextView = (TextView) optionView.findViewById(R.id.clubTextView);
        setupClub(card.club, clubLogo, clubTextView);

        TextView leagueTextView = (TextView) optionView.findViewById(R.id.leagueTextView);
        View leagueLogo = optionView.findViewById(R.id.leagueLogo);
        setupLeague(card.league,leagueTextView, leagueLogo);

        View nationLogo = optionView.findViewById(R.id.nationLogo);
        TextView nationTextView = (TextView) optionView.findViewById(R.id.nationTextView);
        setupNation(card.nation, nationLogo, nationTextView);

        cardContainer.addView(view);

        View newTextView = container.findViewById(newTextViewId);
        boolean isNew = !uniqueCardIds.contains(card.id);

        // Everything starts fully transparent so the fade-in reveals the card, names and logos
        // together.
        clubLogo.setAlpha(0f);
        nationLogo.setAlpha(0f);
        leagueLogo.setAlpha(0f);

        view.setAlpha(0f);
        clubTextView.setAlpha(0f);
        nationTextView.setAlpha(0f);
        leagueTextView.setAlpha(0f);

        Animator compute = AnimatiorHelper.getFadeInTogetherAnimator(300, view, clubTextView, nationTextView, leagueTextView, clubLogo, nationLogo, leagueLogo);

        // Staggers the 300 ms fades: position 1 starts at once and position 5 after 1200 ms, so
        // they finish at 300, 600 and so on up to 1500 ms.
        compute.setStartDelay(300 * (position -1));

        compute.start();
        compute.addListener(new OnAnimationEndListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator.cancel also delivers onAnimationEnd, so options whose fade is cancelled
                // by a pick still get their label and listener here; the chosen flag is what stops
                // a second pick.
                if(isNew){
                    newTextView.setVisibility(View.VISIBLE);
                }

                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(chosen){
                            return;
                        }
                        chosen = true;
                        container.findViewById(R.id.choose_player_layout).setVisibility(View.GONE);
                        Log.i("smok", "onClickListener");
                        for(Animator animator : animationList) {
                            animator.cancel();
                        }
                        afterPickCallback.onPick(position);
                    }
                });
            }
        });

        return compute;
    }


    /**
     * A null nation clears both text and logo; otherwise the nation's name is looked up as a
     * string resource name rather than shown directly.
     */
    private void setupNation(Nation nation, View nationLogo, TextView nationTextView){
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        if (nation != null) {
            nationLogo.setBackground(activityUtils.getPngFlagNationId(nation.getId()));

            nationTextView.setText(activityUtils.getStringResourceByName(nation.name));
        } else {
            nationTextView.setText("");
            nationLogo.setBackground(null);
        }
    }

    /**
     * The league name is shown as is. A logo is set only when the league's png flag is true;
     * otherwise, and for a null league, the background is cleared.
     */
    private void setupLeague(League league, TextView leagueTextView, View leagueLogo){
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        if (league != null) {
            leagueTextView.setText(league.name);
            if(league.png) {
                leagueLogo.setBackground(activityUtils.getPngLeague(league.id));
            } else {
                leagueLogo.setBackground(null);
            }
        } else {
            leagueLogo.setBackground(null);
            leagueTextView.setText("");
        }
    }

    /**
     * Follows the same rule as setupLeague, using the club's short name.
     */
    private void setupClub(Club club, View clubLogo, TextView clubTextView){
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);
        if (club != null) {
            clubTextView.setText(club.shortName);
            if(club.png){
                clubLogo.setBackground(activityUtils.getPngBadge(club.id));
            } else {
                clubLogo.setBackground(null);
            }
        } else {
            clubTextView.setText("");
            clubLogo.setBackground(null);
        }
    }



    /**
     * Receives the 1-based position, from 1 to 5, of the tapped option.
     */
    public interface AfterPickCallback{
        void onPick(int no);
    }
}
