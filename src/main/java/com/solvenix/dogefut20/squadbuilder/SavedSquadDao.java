package com.solvenix.dogefut20.squadbuilder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.squadbuilder.SquadDbContract.InventoryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Named squads in SquadDbHelper's table. A squad fills card_id1 to card_id11 with inventory ids;
 * saved drafts (SavedDraftDao) share the table and fill all 23 columns, so a squad is a row whose
 * card_id12 is NULL.
 */
public class SavedSquadDao {

    static final int MAX_CARDS_CNT = 23;
    private static final String SQUADS_SELECTION = InventoryEntry.COLUMN_NAME_CARD_ID + "12 IS NULL";

    private SquadDbHelper dbHelper;

    /**
     * The card data is not needed to read the rows; stale ids are dropped when a squad is built.
     */
    public SavedSquadDao(Context context, CardDao cardDao) {
        dbHelper = new SquadDbHelper(context);
    }

    /**
     * Newest first.
     */
    public List<SavedSquad> getSavedSquads() {
        return readSquads(SQUADS_SELECTION);
    }

    List<SavedSquad> readSquads(String selection) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(InventoryEntry.TABLE_NAME, null, selection, null, null, null,
                InventoryEntry._ID + " DESC");

        List<SavedSquad> squads = new ArrayList<>();
        while (c.moveToNext()) {
            SavedSquad squad = new SavedSquad();
            squad.id = c.getLong(c.getColumnIndex(InventoryEntry._ID));
            squad.name = c.getString(c.getColumnIndex(InventoryEntry.COLUMN_NAME_NAME));
            squad.score = c.getInt(c.getColumnIndex(InventoryEntry.COLUMN_NAME_SCORE));
            squad.formation = c.getString(c.getColumnIndex(InventoryEntry.COLUMN_NAME_FORMATION));
            squad.cards = new ArrayList<>();
            for (int i = 1; i <= MAX_CARDS_CNT; i++) {
                int column = c.getColumnIndex(InventoryEntry.COLUMN_NAME_CARD_ID + i);
                if (!c.isNull(column)) {
                    squad.cards.add(c.getInt(column));
                }
            }
            squads.add(squad);
        }
        c.close();
        db.close();
        return squads;
    }

    /**
     * Stores up to 23 ids in card_id1, card_id2, ...; the remaining columns stay NULL.
     */
    public void saveSquad(String name, int score, List<Integer> inventoryIds, String formationName) {
        ContentValues values = new ContentValues();
        values.put(InventoryEntry.COLUMN_NAME_NAME, name);
        values.put(InventoryEntry.COLUMN_NAME_SCORE, score);
        values.put(InventoryEntry.COLUMN_NAME_FORMATION, formationName);
        for (int i = 0; i < inventoryIds.size() && i < MAX_CARDS_CNT; i++) {
            values.put(InventoryEntry.COLUMN_NAME_CARD_ID + (i + 1), inventoryIds.get(i));
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.insert(InventoryEntry.TABLE_NAME, null, values);
        db.close();
    }

    public void removeSavedSquad(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(InventoryEntry.TABLE_NAME, InventoryEntry._ID + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    public static class SavedSquad {
        public long id;
        public String name;
        public int score;
        public String formation;
        public List<Integer> cards;
    }
}
