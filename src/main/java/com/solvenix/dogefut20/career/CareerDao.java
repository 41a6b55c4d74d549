/*
 * Reads and writes per-player discipline and injury records in the career database, one row per
 * division and inventory id. getStatsForDivision loads a division's rows and clearStats zeroes
 * their counters. finalizeMatch folds one match's cards and injuries into the rows, updating known
 * players and inserting new ones. Each method opens the database and closes it before returning.
 */
package com.solvenix.dogefut20.career;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareerDao {
    private CareerDbHelper mDbHelper;

    public CareerDao(Context context) {
        mDbHelper = new CareerDbHelper(context);
    }

    /**
     * Returns an empty list when the division has no rows. Only inventory id, yellows, red and
     * injury are filled; the other CareerSquadPlayer fields stay 0.
     */
    public List<CareerSquadPlayer> getStatsForDivision(int division) {
        Log.i("smok", "getStatsForDivision: " + division);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String where = CareerDbHelper.InventoryEntry.COLUMN_DIVISION + " = ? ";
        String[] whereArgs = new String[]{String.valueOf(division)};

        Cursor c = db.query(CareerDbHelper.InventoryEntry.TABLE_NAME, new String[]{CareerDbHelper.InventoryEntry.COLUMN_INVENTORY_ID,
                CareerDbHelper.InventoryEntry.COLUMN_YELLOWS,
                CareerDbHelper.InventoryEntry.COLUMN_RED,
                CareerDbHelper.InventoryEntry.COLUMN_INJURY}, where, whereArgs, null, null, null);

        List<CareerSquadPlayer> compositionEntries = new ArrayList<>();

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                int inventoryId = c.getInt(c.getColumnIndex(CareerDbHelper.InventoryEntry.COLUMN_INVENTORY_ID));
                int yellows = c.getInt(c.getColumnIndex(CareerDbHelper.InventoryEntry.COLUMN_YELLOWS));
                int red = c.getInt(c.getColumnIndex(CareerDbHelper.InventoryEntry.COLUMN_RED));
                int injury = c.getInt(c.getColumnIndex(CareerDbHelper.InventoryEntry.COLUMN_INJURY));

                CareerSquadPlayer compositionEntry = new CareerSquadPlayer();
                compositionEntry.inventoryId = inventoryId;
                compositionEntry.yellows = yellows;
                compositionEntry.red = red;
                compositionEntry.injury = injury;

                compositionEntries.add(compositionEntry);
                c.moveToNext();
            }
        }
        c.close();
        db.close();
        return compositionEntries;
    }

    /**
     * Rows are kept; only red, yellows and injury drop to 0, while fatigue, morale, goals and
     * assists stay as they were.
     */
    public void clearStats(int division) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(CareerDbHelper.InventoryEntry.COLUMN_RED, 0);
        cv.put(CareerDbHelper.InventoryEntry.COLUMN_YELLOWS, 0);
        cv.put(CareerDbHelper.InventoryEntry.COLUMN_INJURY, 0);

        db.update(CareerDbHelper.InventoryEntry.TABLE_NAME, cv,
                CareerDbHelper.InventoryEntry.COLUMN_DIVISION + " = ? ",
                new String[]{String.valueOf(division)});
        db.close();
    }

    /**
     * currentSquadIds lists the squad for this match, and injuryMap maps an inventory id to its
     * new injury value; yellows and reds list the ids booked or sent off. Existing rows are read
     * before the writable database is opened, since getStatsForDivision opens and closes its own
     * handle.
     */
    public void finalizeMatch(int division, List<Integer> currentSquadIds,
                              Map<Integer, Integer> injuryMap, List<Integer> yellows, List<Integer> reds) {
        List<CareerSquadPlayer> stats = getStatsForDivision(division);

        Map<Integer, CareerSquadPlayer> statsMap = new HashMap<>();
        for (CareerSquadPlayer stat: stats) {
            statsMap.put(stat.inventoryId, stat);
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();


        // All writes share one transaction. If any update or insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the whole match.
        try {
            db.beginTransaction();

            for (Integer playerId : currentSquadIds) {
                // 0 is an empty slot (an empty bench has several), not a player.
                if (playerId == 0) {
                    continue;
                }
                if (statsMap.containsKey(playerId)) {
                    CareerSquadPlayer player = statsMap.get(playerId);
                    ContentValues cv = new ContentValues();
                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_RED,
                            reds.contains(playerId) ? 1 : 0);
                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_YELLOWS,
                            yellows.contains(playerId) ? player.yellows + 1 : player.yellows % 2);

                    // A new injury value replaces the old one; otherwise the value goes down by
                    // one per match, so 3 becomes 2.
                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_INJURY, injuryMap.containsKey(playerId) ?
                            injuryMap.get(playerId) : player.injury - 1);

                    db.update(CareerDbHelper.InventoryEntry.TABLE_NAME, cv,
                            CareerDbHelper.InventoryEntry.COLUMN_DIVISION + " = ? AND " +
                                    CareerDbHelper.InventoryEntry.COLUMN_INVENTORY_ID +" = ? ",
                            new String[]{String.valueOf(division), String.valueOf(playerId)});
                }
                else {
                    // New rows must set every column, because the table declares all of them NOT
                    // NULL. A new id listed twice in currentSquadIds is absent from statsMap both
                    // times, so the second insert breaks the primary key and rolls back the match.
                    ContentValues cv = new ContentValues();
                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_DIVISION, division);
                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_INVENTORY_ID, playerId);
                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_RED,
                            reds.contains(playerId) ? 1 : 0);
                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_YELLOWS,
                            yellows.contains(playerId) ? 1 : 0);

                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_INJURY, injuryMap.containsKey(playerId) ?
                            injuryMap.get(playerId) : 0);

                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_ASSISTS, 0);
                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_FATIGUE, 0);
                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_GOALS, 0);
                    cv.put(CareerDbHelper.InventoryEntry.COLUMN_MORALE, 0);

                    db.insertOrThrow(
                            CareerDbHelper.InventoryEntry.TABLE_NAME,
                            null,
                            cv);
                }
            }

            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
            db.close();
        }
    }
}
