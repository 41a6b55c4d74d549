/*
 * Exercises the squad builder and SBC screens through the running app, and the SquadBuilder and
 * requirement classes directly on hand-built formations and cards. The UI tests first give the
 * player gold league-1 cards with ownGoldCards, then fill slots with pick, which opens a slot's
 * picker and takes the first card offered. The rule tests build an SBFormation whose positions
 * name the slots each one links to, place SBCardImpl cards with a chosen nation, league, club,
 * rating and type, and check the chemistry, rating, score and requirement results.
 */
package com.solvenix.dogefut20;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.solvenix.dogefut20.app.MainActivity;
import com.solvenix.dogefut20.cards.CardService;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardType;
import com.solvenix.dogefut20.gamemodel.SBCard;
import com.solvenix.dogefut20.gamemodel.SBCardImpl;
import com.solvenix.dogefut20.gamemodel.SBFormation;
import com.solvenix.dogefut20.gamemodel.SBPosition;
import com.solvenix.dogefut20.mycases.MyPacksDao;
import com.solvenix.dogefut20.sbc.ExactlyGoldRequirement;
import com.solvenix.dogefut20.sbc.ExactlyTeamRequirement;
import com.solvenix.dogefut20.sbc.LeagueRequirement;
import com.solvenix.dogefut20.sbc.MinTeamChemistryRequirement;
import com.solvenix.dogefut20.sbc.MinTeamRatingRequirement;
import com.solvenix.dogefut20.sbc.TeamRequirement;
import com.solvenix.dogefut20.squadbuilder.SavedSquadDao;
import com.solvenix.dogefut20.squadbuilder.SquadBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The squad builder, SBC, and the chemistry, rating and SBC requirement rules. */
@RunWith(RobolectricTestRunner.class)
public class SquadJobsTest {

    /** Slot order of "3-4-1-2" in sb.json. */
    private static final CardType G = CardType.RARE_GOLD;
    /**
     * One entry per slot; CB and ST repeat, which is why ownGoldCards skips cards it already owns.
     */
    private static final String[] POSITIONS = {"GK", "CB", "CB", "CB", "LM", "CM", "CM", "RM", "CAM", "ST", "ST"};

    @Test
    public void squadBuilderFillSaveChangeFormationLoad() {
        MainActivity activity = AppStart.start();
        ownGoldCards(activity);
        AppStart.click(activity, "menu_squad_builder");
        pick(activity, 1);
        pick(activity, 2);
        List<Integer> squad = activity.getStateService().getMySquad("");
        // getMySquad("") holds one id per slot with 0 for an empty slot, and only slots 1 and 2
        // were filled.
        assertTrue(squad.get(0) > 0 && squad.get(1) > 0 && squad.get(2) == 0);
        // GK and CB of one club, league and nation: 4 for the position + 3 * 2 / 3 links
        assertEquals("6", ((TextView) AppStart.find(AppStart.find(activity.getWindow().getDecorView(), "sb_slot_1"),
                "chemistry")).getText().toString());

        AppStart.click(activity, "sbc_button");
        // With two of eleven slots filled, the button refuses with a toast.
        assertEquals("You need 11 players to play friendly match!", ShadowToast.getTextOfLatestToast());

        AppStart.click(activity, "show_menu");
        AppStart.click(activity, "draft_menu_save");
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ok_button").performClick();
        // The saved squad is read back through SavedSquadDao with its formation.
        assertEquals("3-4-1-2", new SavedSquadDao(activity, null).getSavedSquads().get(0).formation);

        AppStart.click(activity, "menu_button");
        AppStart.click(activity, "4-4-2");
        assertEquals("4-4-2", ((Button) AppStart.find(activity.getWindow().getDecorView(), "menu_button")).getText());

        AppStart.click(activity, "show_menu");
        AppStart.click(activity, "draft_menu_load");
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "open_button").performClick();
        AppStart.idle(20);
        // Loading restores both the formation and the same slot ids that were saved.
        assertEquals("3-4-1-2", ((Button) AppStart.find(activity.getWindow().getDecorView(), "menu_button")).getText());
        assertEquals(squad, activity.getStateService().getMySquad(""));
    }

    @Test
    public void sbcGoldenUpgradeFinishedOnlyWhenFilled() {
        MainActivity activity = AppStart.start();
        ownGoldCards(activity);
        CardService cards = activity.getAppManager().getCardService();
        MyPacksDao packs = activity.getAppManager().getMyPacksDao();
        AppStart.click(activity, "Offline");
        AppStart.click(activity, "menu_sbc");
        AppStart.click(activity, "Golden Upgrade");
        for (int slot = 1; slot <= 10; slot++) {
            pick(activity, slot);
        }

        // mistake: ten players; OK only closes the requirements
        AppStart.click(activity, "sbc_button");
        Dialog requirements = ShadowDialog.getLatestDialog();
        AppStart.find(requirements.getWindow().getDecorView(), "ok_button").performClick();
        AppStart.idle(20);
        assertFalse(requirements.isShowing());
        // Nothing was submitted: the eleven cards remain and no reward pack was added.
        assertEquals(11, cards.getInventoryList().size());
        assertTrue(packs.getMyCasesList().isEmpty());

        pick(activity, 11);
        AppStart.click(activity, "sbc_button");
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ok_button").performClick();
        AppStart.idle(20);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle(50);

        // All eleven cards are consumed and the reward arrives as an owned allgold pack, while
        // "gold" is still reported as not finished.
        assertEquals(0, cards.getInventoryList().size());
        assertEquals("allgold", packs.getMyCasesList().get(0).caseCode);
        assertFalse(activity.getStateService().isSBCFinished("gold"));
    }

    @Test
    public void chemistryAndRatingRules() {
        // three slots: 1 (CB) linked to 2 (CB) and 3 (ST)
        SBFormation formation = new SBFormation();
        // Link numbers are 1-based slot numbers, while putCard takes 0-based indexes: slot 1 links
        // to 2 and 3, and the other two link back only to 1.
        formation.positions = Arrays.asList(position("CB", 2, 3), position("CB", 1), position("ST", 1));
        SquadBuilder squad = new SquadBuilder(formation, false, false);
        squad.putCard(0, card("CB", 80, G, 1, 1, 1));

        // A lone card in its position scores 4, and a link to an empty slot reads -1.
        assertEquals(4, squad.getPlayerChemistry(0));
        assertEquals(-1, squad.getLinkValue(0, 1));
        squad.putCard(1, card("CB", 80, G, 1, 1, 1));
        squad.putCard(2, card("ST", 80, G, 2, 1, 2));
        assertEquals(2, squad.getLinkValue(0, 1)); // nation + league + club, at most 2
        assertEquals(1, squad.getLinkValue(0, 2)); // league only
        assertEquals(9, squad.getPlayerChemistry(0)); // 4 + round(3 * 3 / 2)
        assertEquals(10, squad.getPlayerChemistry(1)); // 4 + 6

        squad.putCard(2, card("CM", 80, G, 3, 3, 3));
        assertEquals(0, squad.getLinkValue(0, 2));
        assertEquals(0, squad.getPlayerChemistry(2)); // out of position, no link
        squad.putCard(2, card("CF", 80, CardType.LEGEND, 3, 3, 3));
        assertEquals(1, squad.getLinkValue(0, 2)); // a legend links anyway
        assertEquals(5, squad.getPlayerChemistry(2)); // 2 for the same group + 3
        squad.setManagerId(3);
        assertEquals(6, squad.getPlayerChemistry(2));
        // 9 + 10 + 6 = 25.
        assertEquals(25, squad.getTeamChemistry());

        // empty slots count 0: 240 / 11 = 21.8, raised by the three 58.2 above it
        assertEquals(37, squad.getTeamRating());
        // 62 equals the rating 37 plus the chemistry 25.
        assertEquals(62, squad.getScore());
        // The remaining eight slots get 80s, and slot 0 is raised to 91.
        for (int i = 3; i < 11; i++) {
            squad.putCard(i, card("ST", 80, G, 9, 9, 9));
        }
        squad.putCard(0, card("CB", 91, G, 9, 9, 9));
        assertEquals(81, squad.getTeamRating()); // (891 + 10) / 11
    }

    @Test
    public void sbcRequirementsFulfilledAndNot() {
        SBFormation formation = new SBFormation();
        // Eleven null positions give slots without position or link data, which is enough for the
        // requirement checks.
        formation.positions = Arrays.asList(new SBPosition[11]);
        SquadBuilder squad = new SquadBuilder(formation, false, false);
        for (int i = 0; i < 10; i++) {
            squad.putCard(i, card("ST", 80, G, 1, 5, 7));
        }
        // ten cards: the "exactly" rules fail on the empty slot, the counting rules count ten
        assertFalse(new ExactlyGoldRequirement().isFulfilled(squad, null));
        assertFalse(new ExactlyTeamRequirement(7).isFulfilled(squad, null));
        // Club and league counts are minimums: ten matching cards meet 10 but not 11.
        assertTrue(new TeamRequirement("T", 7, 10).isFulfilled(squad, null));
        assertFalse(new TeamRequirement("T", 7, 11).isFulfilled(squad, null));
        assertTrue(new LeagueRequirement(0, 5, 10).isFulfilled(squad, null));
        assertFalse(new LeagueRequirement(0, 5, 11).isFulfilled(squad, null));

        squad.putCard(10, card("ST", 80, G, 1, 5, 7));
        assertTrue(new ExactlyGoldRequirement().isFulfilled(squad, null));
        assertTrue(new ExactlyTeamRequirement(7).isFulfilled(squad, null));
        // Eleven 80s rate exactly 80, so the minimum is inclusive.
        assertTrue(new MinTeamRatingRequirement(80).isFulfilled(squad, null));
        assertFalse(new MinTeamRatingRequirement(81).isFulfilled(squad, null));
        // A single silver 74 from another club breaks the all-gold rule.
        squad.putCard(10, card("ST", 74, CardType.RARE_SILVER, 1, 5, 8));
        assertFalse(new ExactlyGoldRequirement().isFulfilled(squad, null));

        formation.positions = Arrays.asList(position("ST", 2), position("ST", 1));
        squad = new SquadBuilder(formation, false, false);
        squad.putCard(0, card("ST", 80, G, 1, 1, 1));
        squad.putCard(1, card("ST", 80, G, 1, 1, 1));
        // Two linked strikers of the same nation, league and club total exactly 20, so the
        // inclusive minimum passes at 20 and fails at 21.
        assertTrue(new MinTeamChemistryRequirement(20).isFulfilled(squad, null));
        assertFalse(new MinTeamChemistryRequirement(21).isFulfilled(squad, null));
    }

    /** Eleven owned gold cards of one league, one per "3-4-1-2" position. */
    private static void ownGoldCards(MainActivity activity) {
        CardService cardService = activity.getAppManager().getCardService();
        for (String position : POSITIONS) {
            for (Card card : activity.getAppManager().getCardDao().getList()) {
                // Takes the first matching card in CardDao's list order that is not yet owned; if
                // none matches, that position gets no card.
                if (card.position.equals(position) && card.cardType == CardType.RARE_GOLD && card.leagueId == 1
                        && cardService.findCardByCardIdInInventory(card.id) == null) {
                    cardService.addToInventory(card);
                    break;
                }
            }
        }
    }

    /** Taps an empty slot and takes the first card the picker offers. */
    private static void pick(MainActivity activity, int slot) {
        AppStart.click(activity, "sb_slot_" + slot);
        GridView grid = (GridView) AppStart.find(activity.getWindow().getDecorView(), "gridview");
        // A null view at position 0 selects the first card the picker offers.
        grid.performItemClick(null, 0, 0);
        AppStart.idle(20);
    }

    private static SBPosition position(String name, Integer... links) {
        SBPosition position = new SBPosition();
        position.positionName = name;
        position.links = Arrays.asList(links);
        return position;
    }

    private static SBCard card(String position, int overall, CardType type, int nation, int league, int club) {
        // Only position, rating, type, nation, league and club vary; the other constructor
        // arguments are fixed values.
        return new SBCardImpl(1, 1, 1, nation, league, overall, position, club, "x", type, "c", "l");
    }
}
