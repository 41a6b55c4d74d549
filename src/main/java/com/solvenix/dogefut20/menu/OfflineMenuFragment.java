/*
 * Builds the offline tab, a set of menu entries that each open a presenter or fragment through the
 * activity, plus three preview cards from the latest team of the week. createMainView caches the
 * activity and inflates the layout. initFragment then wires the clicks and fills the preview, so
 * it relies on mainActivity already being set. The static showTotwCard and showEmptyCard fill a
 * card layout with a card's data or clear it, and CareerMenuFragment reuses both for its career
 * card.
 */
package com.solvenix.dogefut20.menu;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.app.FiveDragonsFragment;
import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.app.SettingsPresenter;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.LatestCardsPresenter;
import com.solvenix.dogefut20.champions.FutChampionsPresenter;
import com.solvenix.dogefut20.collection.CollectionGridPresenter;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.missions.MissionPresenter;
import com.solvenix.dogefut20.penalties.PenaltyFragment;
import com.solvenix.dogefut20.sbc.SBCListPresenter;
import com.solvenix.dogefut20.sbc.SBCSubType;
import com.solvenix.dogefut20.squadbuilder.DraftPresenter;
import com.solvenix.dogefut20.utils.ActivityUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfflineMenuFragment extends FiveDragonsFragment {

    private MainActivity mainActivity;

    @Override
    public ViewGroup createMainView(LayoutInflater inflater, @Nullable ViewGroup container) {
        mainActivity = (MainActivity) getActivity();
        return (ViewGroup) inflater.inflate(R.layout.offline_menu_layout, container, false);
    }

    @Override
    protected void initFragment() {

        // Used to look cards up by id, both in the sort comparator and for the three preview
        // cards.
        final CardDao cardDao = mainActivity.getAppManager().getCardDao();
        // Captured by the team-of-the-week click handler and handed to a read-only draft.
        final List<Integer> totw = CardDao.getLastTotw();

        mainView.findViewById(R.id.menu_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new CollectionGridPresenter(mainActivity));
            }
        });
        mainView.findViewById(R.id.menu_sbc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new SBCListPresenter(mainActivity, SBCSubType.OTHERS, null));
            }
        });
        mainView.findViewById(R.id.menu_totw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DraftPresenter presenter = new DraftPresenter(mainActivity, DraftPresenter.DraftType.READ_ONLY_DRAFT);
                // The team-of-the-week ids are laid out in the fixed 3-4-1-2 formation.
                presenter.setData("3-4-1-2", totw, 0);
                mainActivity.gotoPresenter(presenter);
            }
        });
        mainView.findViewById(R.id.menu_latest_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new LatestCardsPresenter(mainActivity));
            }
        });
        mainView.findViewById(R.id.menu_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoPresenter(new SettingsPresenter(mainActivity));
            }
        });
        mainView.findViewById(R.id.menu_missions).setOnClickListener(v -> mainActivity.gotoPresenter(new MissionPresenter(mainActivity)));
        // A tournament win unlocks FUT Champions.
        mainView.findViewById(R.id.menu_fut_champions).setOnClickListener(v -> {
            // The lock is checked on each tap, so unlocking takes effect without rebuilding the
            // menu. While it is locked, only a short toast is shown.
            if (mainActivity.getStateService().isFutChampionsLocked()) {
                Toast.makeText(mainActivity, R.string.fut_champions_locked, Toast.LENGTH_SHORT).show();
            } else {
                mainActivity.gotoPresenter(new FutChampionsPresenter(mainActivity));
            }
        });
        mainView.findViewById(R.id.menu_penalties).setOnClickListener(v -> mainActivity.gotoSimpleFragment(PenaltyFragment.class));

        // Sort by overall descending, then by name
        final List<Integer> lastTotw = CardDao.getLastTotw();
        // Each comparison looks up both cards by id. Example: overalls 92, 88 and 90 sort to 92,
        // 90, 88. Two cards at 90 fall back to String.compareTo on their names, which is
        // case-sensitive.
        Collections.sort(lastTotw, new Comparator<Integer>() {
            @Override
            public int compare(Integer id1, Integer id2) {
                Card card1 = cardDao.findById(id1);
                Card card2 = cardDao.findById(id2);

                int compare = CardService.compareInts(card1.overall, card2.overall);
                // Negating reverses the ascending int comparison.
                compare = -compare;
                if(compare == 0){
                    compare = card1.name.compareTo(card2.name);
                }
                return compare;
            }
        });

        // Needs at least three ids, or get() throws. The highest card goes to the second slot, the
        // next highest to the first and the third to the third: with 92, 90 and 88 the slots read
        // 90, 92, 88.
        ViewGroup totwPlayerView = mainView.findViewById(R.id.totw_player1);
        Card card = cardDao.findById(lastTotw.get(1));
        showTotwCard(mainActivity, card, totwPlayerView);

        totwPlayerView = mainView.findViewById(R.id.totw_player2);
        card = cardDao.findById(lastTotw.get(0));
        showTotwCard(mainActivity, card, totwPlayerView);

        totwPlayerView = mainView.findViewById(R.id.totw_player3);
        card = cardDao.findById(lastTotw.get(2));
        showTotwCard(mainActivity, card, totwPlayerView);
    }

    /**
     * Fills one card layout with the short name, position, club code, rating, face, flag and a
     * background for the card's type. Text colours come from the card type: one colour for
     * position, club and rating, and another for name and chemistry.
     */
    public static void showTotwCard(MainActivity mainActivity, Card card, ViewGroup cardView) {
        ActivityUtils activityUtils = new ActivityUtils(mainActivity);

        TextView nameTextView = cardView.findViewById(R.id.name);
        TextView leagueTextView = cardView.findViewById(R.id.league);
        TextView clubTextView = cardView.findViewById(R.id.club);
        TextView chemistryTextView = cardView.findViewById(R.id.chemistry);
        TextView ratingTextView = cardView.findViewById(R.id.rating);
        ImageView faceImageView = cardView.findViewById(R.id.face);
        ImageView nationImageView = cardView.findViewById(R.id.nation);
        ImageView cardColor = cardView.findViewById(R.id.card_color);

        // getShortName gets the hasTrueName result for this player, which selects the form of the
        // name that is shown.
        nameTextView.setText(card.getShortName(mainActivity.getAppManager().getCardService().hasTrueName(card.playerId)));
        int cardOverallColor = CardUtils.getColorForCardOverallAndPostion(card.cardType);
        leagueTextView.setText(card.position);
        leagueTextView.setTextColor(cardOverallColor);

        // A club that is not found leaves the club text empty instead of failing.
        Club club = mainActivity.getAppManager().getClubDao().findById(card.clubId);

        clubTextView.setText(club != null ? club.code : "");
        clubTextView.setTextColor(cardOverallColor);

        int cardNameColor = CardUtils.getColorForCardName(card.cardType);
        // Only the colour is set here; the chemistry text itself is left unchanged.
        chemistryTextView.setTextColor(cardNameColor);

        ratingTextView.setText(String.valueOf(card.overall));
        ratingTextView.setTextColor(cardOverallColor);

        // The face image is chosen from the card id, the player id and the card type together.
        Drawable face = activityUtils.getPngPlayerImageFromAsset(card.id, card.playerId, card.cardType);
        faceImageView.setImageDrawable(face);

        Drawable nation = activityUtils.getPngFlagNationId(card.nationId);
        nationImageView.setImageDrawable(nation);


        nameTextView.setTextColor(cardNameColor);
        cardColor.setImageResource(card.cardType.getSBCardResourceId());
    }

    /**
     * Blanks every text and image in a card layout, then shows only the background for the given
     * type, so the layout serves as a placeholder card.
     */
    public static void showEmptyCard(CardType cardType, ViewGroup cardView) {

        TextView nameTextView = cardView.findViewById(R.id.name);
        TextView leagueTextView = cardView.findViewById(R.id.league);
        TextView clubTextView = cardView.findViewById(R.id.club);
        TextView chemistryTextView = cardView.findViewById(R.id.chemistry);
        TextView ratingTextView = cardView.findViewById(R.id.rating);
        ImageView faceImageView = cardView.findViewById(R.id.face);
        ImageView nationImageView = cardView.findViewById(R.id.nation);
        ImageView cardColor = cardView.findViewById(R.id.card_color);

        nameTextView.setText("");
        leagueTextView.setText("");
        clubTextView.setText("");
        ratingTextView.setText("");
        chemistryTextView.setText("");

        faceImageView.setImageDrawable(null);
        nationImageView.setImageDrawable(null);
        cardColor.setImageDrawable(null);

        cardColor.setImageResource(cardType.getSBCardResourceId());
    }



}
