/*
 * Builds the challenge catalogue in code on every request. getSBCs creates a fresh
 * insertion-ordered map, fills it through the add methods and returns it, or returns the child map
 * of the entry whose code matches the given parent. getSBCs calls addGoldenUpgradeSBC only.
 * getUsedPlayersCardIds scans the top level for reward player ids. Each call builds new objects,
 * so changes made to a returned challenge are not seen by later calls.
 */
package com.solvenix.dogefut20.sbc;

import com.solvenix.dogefut20.R;
import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.gamemodel.NationDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SBCManager {
    private final NationDao nationDao;

    public SBCManager(NationDao nationDao) {
        this.nationDao = nationDao;
    }

    /**
     * Only top-level entries are scanned, not child challenges. Golden Upgrade, the only entry
     * added, has a null reward id, so the set comes back empty.
     */
    public static Set<Integer> getUsedPlayersCardIds() {
        Set<Integer> players = new HashSet<>();

        for (SquadBuilderChallange sbc : getSBCs(null).values()) {
            if (sbc.rewardPlayerId != null) {
                players.add(sbc.rewardPlayerId);
            }
        }
        return players;
    }

    public static Map<String, SquadBuilderChallange> getSBCs(SquadBuilderChallange parentSbc) {
        // Insertion order here becomes the display order of the list.
        Map<String, SquadBuilderChallange> sbcs = new LinkedHashMap<String, SquadBuilderChallange>();
        addGoldenUpgradeSBC(sbcs);


        if (parentSbc != null) {
            // The parent must be a top-level entry: an unknown code makes get return null, and
            // reading childSBCs from it throws.
            return sbcs.get(parentSbc.code).childSBCs;
        } else {
            return sbcs;
        }
    }

    /**
     * A reusable challenge that rewards a pack: the squad must be all gold and reach a chemistry
     * of at least 50. A null formation lets the player change the formation.
     */
    private static void addGoldenUpgradeSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange squadBuilderChallange = new SquadBuilderChallange();
        squadBuilderChallange.code = "gold";
        squadBuilderChallange.sbcSubType = SBCSubType.OTHERS;
        squadBuilderChallange.rewardPlayerId = null;
        squadBuilderChallange.requirements = new ArrayList<>();
        squadBuilderChallange.requirements.add(new ExactlyGoldRequirement());
        squadBuilderChallange.requirements.add(new MinTeamChemistryRequirement(50));
        squadBuilderChallange.formation = null;
        squadBuilderChallange.reusable = true;
        squadBuilderChallange.pack = PackReward.ALLGOLD.getPackCode();
        squadBuilderChallange.name = "Golden Upgrade";
        sbcs.put(squadBuilderChallange.code, squadBuilderChallange);
    }

    /**
     * Because a reward player is set and name and pack are left null, a row for this challenge
     * would show the card cover and use the card's name as its title.
     */
    private static void addZarateSBC(Map<String, SquadBuilderChallange> sbcs) {
        SquadBuilderChallange squadBuilderChallange = new SquadBuilderChallange();
        squadBuilderChallange.code = "zarate";
        squadBuilderChallange.sbcSubType = SBCSubType.OTHERS;
        squadBuilderChallange.rewardPlayerId = 456663;
        squadBuilderChallange.requirements = new ArrayList<>();
        squadBuilderChallange.requirements.add(new LeagueRequirement(R.string.argentina, 9, 11));
        squadBuilderChallange.requirements.add(new MinTeamRatingRequirement(74));
        squadBuilderChallange.requirements.add(new MinTeamChemistryRequirement(100));
        squadBuilderChallange.formation = null;
        sbcs.put(squadBuilderChallange.code, squadBuilderChallange);
    }
}
