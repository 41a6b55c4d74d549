/*
 * Builds and fills Android views for the game's card kinds: full player cards, compact
 * squad-builder (SB) cards, club cards, position-change cards, player-pick cells and scratch
 * cells. The createAndAdd methods inflate a layout without attaching it, fill it, then append it
 * to the given parent. The init methods only fill a view that already exists, so list cells can be
 * refilled. Player cards reach SB views through AppManagerHelper.cardToSBCard, which gets its
 * true-name flag from CardService. All text colours come from colour strings on CardType parsed
 * with Color.parseColor, which throws IllegalArgumentException on a malformed string.
 */
package com.solvenix.dogefut20.app;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.cases.Case;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.LeagueDao;
import com.solvenix.dogefut20.gamemodel.PositionChangeCard;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.utils.ActivityUtils;

import org.jetbrains.annotations.NotNull;

public class CardUtils {

    /**
     * Each colour helper turns one of CardType's colour strings into a packed ARGB int for
     * setTextColor.
     */
    public static int getColorForCardName(CardType cardType) {
        return Color.parseColor(cardType.getColorForCardName());
    }


    public static int getColorForProperties(CardType cardType) {
        return Color.parseColor(cardType.getPropertiesColor());
    }


    public static int getColorForSBPosition(CardType cardType) {
        return Color.parseColor(cardType.getSBPositionColor());
    }

    public static int getColorForCardOverallAndPostion(CardType cardType) {
        return Color.parseColor(cardType.getOverallAndPositionColor());
    }


    /**
     * Returns the new child so the caller can keep working with it after it is added to content.
     */
    public static ViewGroup createAndAddCardView(Activity activity, final ViewGroup content, Card card, boolean trueName,
                                                 String positionOverride) {
        ViewGroup cardView = createCardView(activity, content, card, trueName, positionOverride);
        content.addView(cardView);
        return cardView;
    }

    public static ViewGroup createCardView(Activity activity, final ViewGroup content, Card card, boolean trueName,
                                           String positionOverride) {
        // Inflating with the parent but attachToRoot false gives the view the parent's layout
        // params without adding it, so this method also serves callers that place the view
        // themselves.
        ViewGroup cardView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.pack_opener_card, content, false);

        initCardView(activity, cardView, card, trueName, positionOverride);
        return cardView;
    }

    /**
     * Fills a pack_opener_card view: frame image, flag, face, club badge or code, rating, name,
     * position and six attribute values with their labels, all coloured from the card's type.
     */
    public static void initCardView(Activity activity, ViewGroup cardView, Card card, boolean trueName,
                                    String positionOverride) {
        ActivityUtils activityUtils = new ActivityUtils(activity);

        ImageView cardColor = cardView.findViewById(R.id.card_color);
        ImageView nation = cardView.findViewById(R.id.nation);
        TextView position = cardView.findViewById(R.id.position);
        View club = cardView.findViewById(R.id.club);
        TextView clubText = cardView.findViewById(R.id.club_text);
        ImageView face = cardView.findViewById(R.id.face);
        TextView rating = cardView.findViewById(R.id.rating);
        TextView name = cardView.findViewById(R.id.name);
        // Selecting the name lets a marquee-ellipsized TextView scroll a long name instead of
        // cutting it off.
        name.setSelected(true);
        TextView attPac = cardView.findViewById(R.id.att_pac);
        TextView attSho = cardView.findViewById(R.id.att_sho);
        TextView attDri = cardView.findViewById(R.id.att_dri);
        TextView attDef = cardView.findViewById(R.id.att_def);
        TextView attPhy = cardView.findViewById(R.id.att_phy);
        TextView attPas = cardView.findViewById(R.id.att_pas);


        TextView attPacTxt = cardView.findViewById(R.id.att_pac_txt);
        TextView attShoTxt = cardView.findViewById(R.id.att_sho_txt);
        TextView attDriTxt = cardView.findViewById(R.id.att_dri_txt);
        TextView attDefTxt = cardView.findViewById(R.id.att_def_txt);
        TextView attPhyTxt = cardView.findViewById(R.id.att_phy_txt);
        TextView attPasTxt = cardView.findViewById(R.id.att_pas_txt);


        CardType cardType = card.cardType;
        cardColor.setImageResource(cardType.getCardResourceId());
        nation.setImageDrawable(activityUtils.getPngFlagNationId(card.nationId));
        face.setImageDrawable(activityUtils.getPngPlayerImageFromAsset(card.id, card.playerId, card.cardType));

        // With no club the badge and club text keep whatever the view already shows. A club with a
        // png badge shows the badge and clears the text; otherwise its code is shown as text and
        // any earlier badge background is removed, which matters when a view is filled again.
        if (card.club != null) {
            if (card.club.png) {
                club.setBackground(activityUtils.getPngBadge(card.clubId));
                clubText.setText("");
            } else {
                clubText.setText(card.club.code);
                club.setBackground(null);
            }
        }
        name.setTextColor(getColorForCardName(cardType));

        // Rating, position and club code share one colour, and all twelve attribute views share
        // another.
        int colorForCardOverallAndPostion = getColorForCardOverallAndPostion(cardType);
        rating.setTextColor(colorForCardOverallAndPostion);
        position.setTextColor(colorForCardOverallAndPostion);
        clubText.setTextColor(colorForCardOverallAndPostion);

        int colorForProperties = getColorForProperties(cardType);

        attPac.setTextColor(colorForProperties);
        attSho.setTextColor(colorForProperties);
        attDri.setTextColor(colorForProperties);
        attDef.setTextColor(colorForProperties);
        attPhy.setTextColor(colorForProperties);
        attPas.setTextColor(colorForProperties);
        attPacTxt.setTextColor(colorForProperties);
        attShoTxt.setTextColor(colorForProperties);
        attDriTxt.setTextColor(colorForProperties);
        attDefTxt.setTextColor(colorForProperties);
        attPhyTxt.setTextColor(colorForProperties);
        attPasTxt.setTextColor(colorForProperties);

        rating.setText(String.valueOf(card.overall));
        name.setText(card.getShortName(trueName));
        // A non-null override replaces the card's own position only in the displayed text.
        position.setText(positionOverride != null ? positionOverride : card.position);

        // Values are looked up by index in Card.attributes, and index 1 feeds the dribbling slot
        // while index 2 feeds shooting, so this mapping must follow that list's order rather than
        // the on-screen order.
        int pac = card.vals.get(Card.attributes.get(0));
        int dri = card.vals.get(Card.attributes.get(1));
        int sho = card.vals.get(Card.attributes.get(2));
        int def = card.vals.get(Card.attributes.get(3));
        int pas = card.vals.get(Card.attributes.get(4));
        int phy = card.vals.get(Card.attributes.get(5));

        // The goalkeeper test uses the card's own position, not positionOverride, so an overridden
        // position never switches the attribute labels.
        boolean isGoalkeeper = "GK".equals(card.position);

        attPac.setText(String.valueOf(pac));
        // For a goalkeeper each of the six slots keeps its number but takes the goalkeeper label
        // resource instead of the outfield one.
        attPacTxt.setText(activity.getString(isGoalkeeper ? R.string.div : R.string.pac));
        attDri.setText(String.valueOf(dri));
        attDriTxt.setText(activity.getString(isGoalkeeper ? R.string.ref : R.string.dri));
        attDef.setText(String.valueOf(def));
        attDefTxt.setText(activity.getString(isGoalkeeper ? R.string.han : R.string.def));
        attSho.setText(String.valueOf(sho));
        attShoTxt.setText(activity.getString(isGoalkeeper ? R.string.spe : R.string.sho));
        attPas.setText(String.valueOf(pas));
        attPasTxt.setText(activity.getString(isGoalkeeper ? R.string.kic : R.string.pas));
        attPhy.setText(String.valueOf(phy));
        attPhyTxt.setText(activity.getString(isGoalkeeper ? R.string.pos : R.string.phy));
    }


    /**
     * Uses inventory id 0, no active-duplicate flag and no changed position, so the true name
     * depends only on CardService.
     */
    public static SBCard cardToSBCard(CardService cs, Card card) {
        return cardToSBCard(cs, card, 0, false, null);
    }

    /**
     * The true name is shown when the card is an active duplicate or CardService reports a true
     * name for the player; for example, false plus a hasTrueName of true still gives true.
     */
    public static SBCard cardToSBCard(CardService cs, Card card, int inventoryId, boolean isActiveDuplicate, String changedPosition) {
        return AppManagerHelper.cardToSBCard(card, inventoryId, isActiveDuplicate || cs.hasTrueName(card.playerId), changedPosition);
    }

    /**
     * Builds a squad slot: a null sbCard gives an empty-card frame, a filled slot shows league and
     * position, and chemistry text is set only when a value is given, otherwise the layout's text
     * stays.
     */
    public static ViewGroup createSBCardForSquadView(Activity activity, SBCard sbCard, Integer chemistry, final ViewGroup content) {
        ViewGroup cardView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.sb_card, content, false);
        if (sbCard != null) {
            TextView chemistryView = cardView.findViewById(R.id.chemistry);
            initSBCardViews(activity, sbCard, cardView, true);
            if (chemistry != null) {
                chemistryView.setText(String.valueOf(chemistry));
            }
        } else {
            ImageView cardColor = cardView.findViewById(R.id.card_color);
            cardColor.setBackgroundResource(R.drawable.empty_card);
        }
        return cardView;
    }

    /**
     * Uses the sb_card_opened layout, which carries the favourite star and new-card marker that
     * initSBCardViews sets below.
     */
    public static ViewGroup createAndAddSBCardView(Activity activity, CardService cs, Card card, ViewGroup content, boolean favorite, boolean newCard) {
        ViewGroup cardView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.sb_card_opened, content, false);

        initSBCardViews(activity, cs, card, cardView, favorite, newCard);
        content.addView(cardView);
        return cardView;
    }

    public static ViewGroup createSBCardView(Activity activity, SBCard sbCard, ViewGroup parent) {
        ViewGroup cardView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.sb_card, parent, false);

        initSBCardViews(activity, sbCard, cardView, false);
        return cardView;
    }

    /**
     * Converts the Card with default inventory settings, fills the base SB fields without the
     * league, then sets the star and new marker.
     */
    public static void initSBCardViews(Activity activity, CardService cs, Card card, ViewGroup view, boolean favorite, boolean newCard) {
        SBCard sbCard = cardToSBCard(cs, card);
        initSBCardViews(activity, sbCard, view, false);

        ImageView star = view.findViewById(R.id.star);
        if (favorite) {
            star.setImageResource(R.drawable.star_favourite);
        } else {
            // Resource id 0 clears the star image, which matters when a reused view held a
            // favourite before.
            star.setImageResource(0);
        }

        view.findViewById(R.id.newSign).setVisibility(newCard ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as the favourite path above, but inventory id, changed position and favourite flag all
     * come from the inventory entry.
     */
    public static void initSBCardViewForMyCards(Activity activity, CardService cs, InventoryCard inventoryCard, ViewGroup view) {
        initSBInventoryCardViews(activity, cs, inventoryCard, view);

        ImageView star = view.findViewById(R.id.star);
        if (inventoryCard.favorite) {
            star.setImageResource(R.drawable.star_favourite);
        } else {
            star.setImageResource(0);
        }
    }

    public static void initSBCardViews(Activity activity, CardService cs, Card card, ViewGroup cardView) {
        initSBCardViews(activity, cardToSBCard(cs, card), cardView, false);
    }

    /**
     * The active-duplicate flag is always false here, so the true name follows CardService alone,
     * while the inventory's changed position reaches the SBCard.
     */
    public static void initSBInventoryCardViews(Activity activity, CardService cs, InventoryCard inventoryCard, ViewGroup cardView) {
        initSBCardViews(activity, cardToSBCard(cs, inventoryCard.card, inventoryCard.inventoryId, false,
                        inventoryCard.changedPosition),
                cardView, false);
    }

    @NotNull
    public static void initSBCardViews(Activity activity, SBCard sbCard, ViewGroup cardView, boolean showLeague) {
        TextView name = cardView.findViewById(R.id.name);
        TextView league = cardView.findViewById(R.id.league);
        TextView club = cardView.findViewById(R.id.club);
        TextView position = cardView.findViewById(R.id.position);
        TextView chemistry = cardView.findViewById(R.id.chemistry);
        TextView rating = cardView.findViewById(R.id.rating);
        ImageView face = cardView.findViewById(R.id.face);
        ImageView nation = cardView.findViewById(R.id.nation);
        ImageView cardColor = cardView.findViewById(R.id.card_color);

        name.setText(sbCard.getPlayerName());
        name.setSelected(true);
        String pos = sbCard.getPosition();

        int colorForCardOverallAndPostion = getColorForCardOverallAndPostion(sbCard.getCardType());
        int colorForSBPosition = getColorForSBPosition(sbCard.getCardType());

        league.setText(showLeague ? sbCard.getLeagueCode() : sbCard.getPosition());
        league.setTextColor(colorForCardOverallAndPostion);
        club.setText(sbCard.getClubCode());
        club.setTextColor(colorForCardOverallAndPostion);
        if (showLeague) {
            position.setText(String.valueOf(pos));
            position.setTextColor(colorForSBPosition);
        }
        int colorForCardName = getColorForCardName(sbCard.getCardType());
        chemistry.setTextColor(colorForCardName);

        rating.setText(String.valueOf(sbCard.getOverall()));
        rating.setTextColor(colorForCardOverallAndPostion);

        ActivityUtils activityUtils = new ActivityUtils(activity);
        face.setImageDrawable(activityUtils.getPngPlayerImageFromAsset(sbCard.getCardId(), sbCard.getPlayerId(), sbCard.getCardType()));

        nation.setImageDrawable(activityUtils.getPngFlagNationId(sbCard.getNationId()));

        name.setTextColor(colorForCardName);
        // The SB frame comes from getSBCardResourceId, unlike the full card view, which uses
        // getCardResourceId.
        int sbCardResourceId = sbCard.getCardType().getSBCardResourceId();
        cardColor.setImageResource(sbCardResourceId);
    }


    /**
     * Club cards reuse the full player-card layout; only the frame, flag, face and name views are
     * filled, so the rest keep the layout's defaults.
     */
    public static ViewGroup createAndAddClubView(Activity activity, final ViewGroup content, Club club, LeagueDao leagueDao) {
        ViewGroup cardView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.pack_opener_card, content, false);

        initClubView(activity, cardView, club, leagueDao);
        content.addView(cardView);
        return cardView;
    }

    /**
     * initSBCardClubView and initClubView differ only in the frame resource, small SB versus big;
     * the shared part sets the league nation flag, the club badge in the face slot and the short
     * name.
     */
    public static void initSBCardClubView(Activity activity, ViewGroup cardView, Club club, LeagueDao leagueDao) {
        ImageView cardColor = cardView.findViewById(R.id.card_color);
        cardColor.setImageResource(club.getSBCardResourceId());
        initClubViewInner(activity, cardView, club, leagueDao);
    }

    public static void initClubView(Activity activity, ViewGroup cardView, Club club, LeagueDao leagueDao) {
        ImageView cardColor = cardView.findViewById(R.id.card_color);
        cardColor.setImageResource(club.getBigCardResourceId());
        initClubViewInner(activity, cardView, club, leagueDao);
    }

    private static void initClubViewInner(Activity activity, ViewGroup cardView, Club club, LeagueDao leagueDao) {
        ActivityUtils activityUtils = new ActivityUtils(activity);
        ImageView nation = cardView.findViewById(R.id.nation);
        ImageView face = cardView.findViewById(R.id.face);
        TextView name = cardView.findViewById(R.id.name);
        // The flag comes from the club's league nation, which is why a LeagueDao must be passed
        // in.
        nation.setImageDrawable(activityUtils.getPngFlagNationId(club.getLeagueNationId(leagueDao)));
        face.setImageDrawable(activityUtils.getPngBadge(club.id));
        name.setText(club.shortName);
    }

    /**
     * Shows a position-change card in the opened SB layout, with the new marker shown or hidden
     * from newCard.
     */
    public static ViewGroup createAndAddSBPosView(Activity activity, ViewGroup content, PositionChangeCard card,
                                                  boolean newCard) {
        ViewGroup cardView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.sb_card_opened, content, false);
        initSBPosView(card, cardView);

        cardView.findViewById(R.id.newSign).setVisibility(newCard ? View.VISIBLE : View.GONE);

        content.addView(cardView);
        return cardView;
    }

    /**
     * Inflates and appends the player-pick cell as it is; no data is bound to it.
     */
    public static ViewGroup createAndAddSBPlayerPickView(Activity activity, ViewGroup content, Case pack) {
        ViewGroup cardView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.cell_pack_player_pick, content, false);
        content.addView(cardView);
        return cardView;
    }

    public static ViewGroup createAndAddSBClubView(Activity activity, ViewGroup content, Club club, LeagueDao dao, boolean newCard) {
        ViewGroup cardView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.sb_card_opened, content, false);
        initSBCardClubView(activity, cardView, club, dao);
        cardView.findViewById(R.id.newSign).setVisibility(newCard ? View.VISIBLE : View.GONE);

        content.addView(cardView);
        return cardView;
    }

    /**
     * The scratch cell is added to content first and then filled with SB fields, with no league
     * line and with defaults from the short cardToSBCard.
     */
    public static ViewGroup createAndAddScratchCardView(Activity activity, CardService cs, Card card, ViewGroup content) {

        ViewGroup cardView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.cell_card_scratch, content, false);
        content.addView(cardView);
        initSBCardViews(activity, cs, card, cardView);
        return cardView;
    }


    public static ViewGroup createAndAddPosView(Activity activity, final ViewGroup content, PositionChangeCard positionChangeCard) {
        ViewGroup cardView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.pos_card, content, false);

        initPosView(positionChangeCard, cardView);
        content.addView(cardView);
        return cardView;
    }

    /**
     * Writes the change as from and to joined by " - ", for example "ST - CF", in the name view,
     * then sets the mini position-card drawable as the frame's background.
     */
    public static void initSBPosView(PositionChangeCard positionChangeCard, ViewGroup cardView) {
        TextView text = cardView.findViewById(R.id.name);
        text.setText(positionChangeCard.positionFrom + " - " + positionChangeCard.positionTo);

        ImageView cardColor = cardView.findViewById(R.id.card_color);
        cardColor.setBackgroundResource(R.drawable.mini_pos_card);
    }

    /**
     * Only the text is set here; the frame comes from the pos_card layout itself.
     */
    public static void initPosView(PositionChangeCard positionChangeCard, ViewGroup cardView) {
        TextView text = cardView.findViewById(R.id.name);
        text.setText(positionChangeCard.positionFrom + " - " + positionChangeCard.positionTo);
    }
}
