package com.solvenix.dogefut20.squadbuilder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.app.AppManager;
import com.solvenix.dogefut20.app.CardUtils;
import com.solvenix.dogefut20.gamemodel.FormationInfo;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.gamemodel.SBFormation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts a SquadBuilder on screen. Each formation has a pitch layout with the slots sb_slot_1 to
 * sb_slot_11 and a DrawView links_view under them; the bench slots sb_slot_12 to sb_slot_23 are
 * built into the sub_scroll of the main view. A slot holds one card view (or the empty
 * placeholder) and takes the clicks, so card views can be moved between slots.
 */
public class SquadBuilderHelper {

    private static final Map<String, FormationInfo> FORMATION_MAP = new LinkedHashMap<>();

    static {
        FORMATION_MAP.put("3-4-1-2", new FormationInfo(R.layout.formation_3_4_1_2));
        FORMATION_MAP.put("4-4-2", new FormationInfo(R.layout.formation_4_4_2));
        FORMATION_MAP.put("4-3-3", new FormationInfo(R.layout.formation_4_3_3));
        FORMATION_MAP.put("4-2-3-1", new FormationInfo(R.layout.formation_4_2_3_1));
        FORMATION_MAP.put("3-5-2", new FormationInfo(R.layout.formation_3_5_2));
        FORMATION_MAP.put("5-3-2", new FormationInfo(R.layout.formation_5_3_2));
        FORMATION_MAP.put("4-1-2-1-2", new FormationInfo(R.layout.formation_4_1_2_1_2));
    }

    private static final int[] SLOT_IDS = new int[]{
            R.id.sb_slot_1, R.id.sb_slot_2, R.id.sb_slot_3, R.id.sb_slot_4, R.id.sb_slot_5,
            R.id.sb_slot_6, R.id.sb_slot_7, R.id.sb_slot_8, R.id.sb_slot_9, R.id.sb_slot_10,
            R.id.sb_slot_11, R.id.sb_slot_12, R.id.sb_slot_13, R.id.sb_slot_14, R.id.sb_slot_15,
            R.id.sb_slot_16, R.id.sb_slot_17, R.id.sb_slot_18, R.id.sb_slot_19, R.id.sb_slot_20,
            R.id.sb_slot_21, R.id.sb_slot_22, R.id.sb_slot_23
    };

    private static final int MAIN_SQUAD_CNT = 11;

    private Activity activity;
    private ViewGroup mainView;
    private boolean withBench;
    private SquadBuilder squadBuilder;

    public SquadBuilderHelper(Activity activity, ViewGroup mainView, AppManager appManager, boolean withBench) {
        this.activity = activity;
        this.mainView = mainView;
        this.withBench = withBench;
    }

    /**
     * Formation name to pitch layout, in the order the formation chooser lists them.
     */
    public static Map<String, FormationInfo> getFormationMap() {
        return Collections.unmodifiableMap(FORMATION_MAP);
    }

    /**
     * Fills every slot under root from the squad and routes slot clicks to onCardClick. A non-null
     * swapMasks marks each card with its status colour (see SquadWithBenchFragment).
     */
    public void changeFormation(View root, SquadBuilder squadBuilder, OnCardClick onCardClick, List<Integer> swapMasks) {
        this.squadBuilder = squadBuilder;
        if (withBench) {
            createBenchSlots();
        }
        for (int i = 0; i < squadBuilder.getSlotsCount(); i++) {
            ViewGroup slot = root.findViewById(SLOT_IDS[i]);
            final int index = i;
            slot.setOnClickListener(v -> onCardClick.onClick(index));
            slot.removeAllViews();
            ViewGroup cardView = addCardView(index, slot, squadBuilder.getCardAt(i));
            if (swapMasks != null && squadBuilder.hasCardAtIndex(i) && swapMasks.get(i) != 0) {
                addMaskView(cardView, swapMasks.get(i));
            }
        }
    }

    /**
     * The bench row is rebuilt inside the scroll view's single child.
     */
    private void createBenchSlots() {
        HorizontalScrollView scrollView = mainView.findViewById(R.id.sub_scroll);
        if (scrollView.getChildCount() == 0) {
            scrollView.addView(new LinearLayout(activity));
        }
        ViewGroup bench = (ViewGroup) scrollView.getChildAt(0);
        bench.removeAllViews();
        int width = activity.getResources().getDimensionPixelSize(R.dimen.sb_slot_width);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.sb_slot_height);
        for (int i = MAIN_SQUAD_CNT; i < SquadWithBenchFragment.FULL_SQUAD_CNT; i++) {
            FrameLayout slot = new FrameLayout(activity);
            slot.setId(SLOT_IDS[i]);
            bench.addView(slot, new LinearLayout.LayoutParams(width, height));
        }
    }

    private ViewGroup addCardView(int index, ViewGroup slot, SBCard sbCard) {
        Integer chemistry = sbCard != null && index < MAIN_SQUAD_CNT ? squadBuilder.getPlayerChemistry(index) : null;
        ViewGroup cardView = CardUtils.createSBCardForSquadView(activity, sbCard, chemistry, slot);
        if (sbCard == null && index < MAIN_SQUAD_CNT) {
            ((TextView) cardView.findViewById(R.id.position)).setText(squadBuilder.getFormation().positionsNames.get(index));
        }
        slot.addView(cardView);
        return cardView;
    }

    private void addMaskView(ViewGroup cardView, int mask) {
        int color;
        if (mask == SquadWithBenchFragment.INJURY_MASK) {
            color = R.color.mask_injury;
        } else if (mask == SquadWithBenchFragment.RED_CARD_MASK) {
            color = R.color.mask_red_card;
        } else if (mask == SquadWithBenchFragment.TWO_YELLOW_CARD_MASK) {
            color = R.color.mask_two_yellow_cards;
        } else {
            color = R.color.mask_yellow_card;
        }
        View maskView = new View(activity);
        maskView.setBackgroundColor(ContextCompat.getColor(activity, color));
        int size = activity.getResources().getDimensionPixelSize(R.dimen.sb_mask_size);
        cardView.addView(maskView, new ViewGroup.LayoutParams(size, size));
    }

    /**
     * Draws the links of the formation between the slot centres. Needs a finished layout.
     */
    public void showLinksAndPos(View formationView) {
        DrawView drawView = formationView.findViewById(R.id.links_view);
        int[] origin = new int[2];
        drawView.getLocationInWindow(origin);

        List<CardLine> lines = new ArrayList<>();
        SBFormation formation = squadBuilder.getFormation();
        for (int i = 0; i < MAIN_SQUAD_CNT; i++) {
            for (int link : formation.positions.get(i).links) {
                int j = link - 1;
                // sb.json lists every link at both ends; each pair is drawn once
                if (j <= i) {
                    continue;
                }
                int[] start = getCentre(formationView.findViewById(SLOT_IDS[i]));
                int[] end = getCentre(formationView.findViewById(SLOT_IDS[j]));
                lines.add(new CardLine(start[0] - origin[0], start[1] - origin[1],
                        end[0] - origin[0], end[1] - origin[1],
                        ContextCompat.getColor(activity, getLinkColor(squadBuilder.getLinkValue(i, j)))));
            }
        }
        drawView.setLinks(lines);
        drawView.invalidate();
    }

    private static int[] getCentre(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        location[0] += view.getWidth() / 2;
        location[1] += view.getHeight() / 2;
        return location;
    }

    private static int getLinkColor(int linkValue) {
        switch (linkValue) {
            case 2:
                return R.color.link_strong;
            case 1:
                return R.color.link_weak;
            case 0:
                return R.color.link_none;
            default:
                return R.color.link_empty;
        }
    }

    /**
     * The card view in a slot, or null if the slot holds none.
     */
    public ViewGroup getCardViewAtIndex(int index, View root) {
        ViewGroup slot = root.findViewById(SLOT_IDS[index]);
        return slot != null && slot.getChildCount() > 0 ? (ViewGroup) slot.getChildAt(0) : null;
    }

    /**
     * Puts the empty placeholder into a slot whose card view was removed.
     */
    public void createEmptyCard(int index, View root) {
        addCardView(index, root.findViewById(SLOT_IDS[index]), null);
    }

    /**
     * Replaces whatever the slot shows with the given card.
     */
    public void addAndCreateCard(int index, View root, SBCard sbCard) {
        ViewGroup slot = root.findViewById(SLOT_IDS[index]);
        slot.removeAllViews();
        addCardView(index, slot, sbCard);
    }

    /**
     * After a change of cards: refreshes the chemistry shown on the starting cards, the position
     * shown on empty ones and the links.
     */
    public void updateSquadViews(View root) {
        for (int i = 0; i < MAIN_SQUAD_CNT; i++) {
            ViewGroup cardView = getCardViewAtIndex(i, root);
            if (cardView == null) {
                continue;
            }
            // an empty placeholder moved by a swap takes the position of its new slot
            if (squadBuilder.hasCardAtIndex(i)) {
                ((TextView) cardView.findViewById(R.id.chemistry)).setText(String.valueOf(squadBuilder.getPlayerChemistry(i)));
            } else {
                ((TextView) cardView.findViewById(R.id.position)).setText(squadBuilder.getFormation().positionsNames.get(i));
            }
        }
        showLinksAndPos(root);
    }

    /**
     * Star starIndex (1 to 5) is full from a team rating of 50 + 6 * starIndex, e.g. all five
     * from 80.
     */
    public static void updateStarImageView(ImageView imageView, int starIndex, int rating) {
        imageView.setImageResource(rating >= 50 + 6 * starIndex ? R.drawable.star_favourite : R.drawable.star_nonfavourite);
    }

    public interface OnCardClick {
        void onClick(int index);
    }
}
