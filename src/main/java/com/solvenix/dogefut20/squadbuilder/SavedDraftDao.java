/*
 * Stores drafts through a SavedSquadDao and converts between its rows and SavedDraft. saveDraft
 * writes the manager id as text in the name column, together with the score, the card ids of every
 * slot and the formation name. getSavedDrafts keeps only the rows matching DRAFTS_SELECTION and
 * parses the name back into managerId.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.content.Context;

import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.squadbuilder.SquadDbContract.InventoryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Finished drafts, kept in the saved squads' table (see SavedSquadDao): all 23 card ids, and the
 * manager's nation id in the name column, which a draft does not otherwise use.
 */
public class SavedDraftDao {

    /**
     * Gives the condition card_id12 IS NOT NULL. A bench squad writes a value in that column even
     * for an empty slot, because getCardIds gives 0 there. An 11-slot squad leaves it NULL.
     */
    private static final String DRAFTS_SELECTION = InventoryEntry.COLUMN_NAME_CARD_ID + "12 IS NOT NULL";

    private SavedSquadDao savedSquadDao;

    public SavedDraftDao(Context context, CardDao cardDao) {
        savedSquadDao = new SavedSquadDao(context, cardDao);
    }

    /**
     * Newest first.
     */
    public List<SavedDraft> getSavedDrafts() {
        List<SavedDraft> drafts = new ArrayList<>();
        for (SavedSquadDao.SavedSquad squad : savedSquadDao.readSquads(DRAFTS_SELECTION)) {
            SavedDraft draft = new SavedDraft();
            draft.id = squad.id;
            draft.score = squad.score;
            draft.formation = squad.formation;
            draft.cards = squad.cards;
            // Throws NumberFormatException if a matching row's name is not an integer; rows
            // written by saveDraft always hold String.valueOf of an int.
            draft.managerId = Integer.parseInt(squad.name);
            drafts.add(draft);
        }
        return drafts;
    }

    public void saveDraft(SquadBuilder squadBuilder) {
        // The stored ids are card ids, not inventory ids, so a draft does not depend on cards kept
        // in the inventory.
        savedSquadDao.saveSquad(String.valueOf(squadBuilder.getManagerId()), squadBuilder.getScore(),
                squadBuilder.getDraftCards(), squadBuilder.getFormation().name);
    }

    public void removeSavedDraft(long id) {
        savedSquadDao.removeSavedSquad(id);
    }

    public static class SavedDraft {
        public long id;
        public int score;
        public String formation;
        public List<Integer> cards;
        public int managerId;
    }
}
