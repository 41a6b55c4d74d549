/*
 * Reads and writes match results in the seasons database, one row per match, tagged with a season
 * number. Each method opens its own database handle and closes it before returning, so no
 * connection is kept between calls. FUT Champions matches share the same table and are told apart
 * only by the season value -1. Reads return matches newest first, and deletes can clear either
 * every row or only the FUT Champions rows.
 */
package com.solvenix.dogefut20.career;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SeasonsDao {

    /**
     * Season value that marks FUT Champions rows in the shared table.
     */
    public static int FUT_CHAMPIONS_SEASON_NUM = -1;

    private SeasonsDbHelper mDbHelper;

    public SeasonsDao(Context context) {
        mDbHelper = new SeasonsDbHelper(context);
    }

    /**
     * match_num is left out, so SQLite assigns the next autoincrement value, which orders the
     * matches.
     */
    public void addMatch(int season, int scored, int lost) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SeasonsDbContract.SeasonMatchEntry.COLUMN_SEASON_NAME, season);
        values.put(SeasonsDbContract.SeasonMatchEntry.COLUMN_SCORED_NAME, scored);
        values.put(SeasonsDbContract.SeasonMatchEntry.COLUMN_LOST_NAME, lost);

        db.insert(SeasonsDbContract.SeasonMatchEntry.TABLE_NAME, null, values);
        db.close();
    }

    public List<SeasonMatch> getFutChampionsMatches() {
        // Same as getSeasonMatches(-1).
        return getSeasonMatches(FUT_CHAMPIONS_SEASON_NUM);
    }

    /**
     * Returns the given season's matches as scored and lost pairs, newest first because of the
     * match_num DESC sort. A season with no rows yields an empty list.
     */
    public List<SeasonMatch> getSeasonMatches(int season) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.query(
                SeasonsDbContract.SeasonMatchEntry.TABLE_NAME,  // The table to query
                new String[]{SeasonsDbContract.SeasonMatchEntry.COLUMN_MATCH_NUM_NAME,
                SeasonsDbContract.SeasonMatchEntry.COLUMN_SCORED_NAME,
                SeasonsDbContract.SeasonMatchEntry.COLUMN_LOST_NAME},                  // The array of columns to return (pass null to get all)
                SeasonsDbContract.SeasonMatchEntry.COLUMN_SEASON_NAME + " = ? ",               // The columns for the WHERE clause
                new String[]{String.valueOf(season)},                                 // The values for the WHERE clause
                null,                                   // don't group the rows
                null,                                   // don't filter by row groups
                SeasonsDbContract.SeasonMatchEntry.COLUMN_MATCH_NUM_NAME + " DESC"                               // The sort order
        );

        List<SeasonMatch> seasonMatches = new ArrayList<>();

        // moveToFirst is false on an empty result, so the loop is skipped and the empty list is
        // returned.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                // Columns are looked up by name, so the order of the projection above does not
                // matter.
                int scored = c.getInt(c.getColumnIndex(SeasonsDbContract.SeasonMatchEntry.COLUMN_SCORED_NAME));
                int lost = c.getInt(c.getColumnIndex(SeasonsDbContract.SeasonMatchEntry.COLUMN_LOST_NAME));
                SeasonMatch seasonMatch = new SeasonMatch();
                seasonMatch.scored =  scored;
                seasonMatch.lost = lost;

                seasonMatches.add(seasonMatch);
                c.moveToNext();
            }
        }
        c.close();

        db.close();
        return seasonMatches;
    }

    /**
     * Deletes every row, including the FUT Champions matches.
     */
    public void clearStats() {
        SQLiteDatabase  db = mDbHelper.getReadableDatabase();
        db.delete(SeasonsDbContract.SeasonMatchEntry.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Deletes only rows whose season is -1, leaving the regular seasons untouched.
     */
    public void clearStatsFutChampions() {
        SQLiteDatabase  db = mDbHelper.getReadableDatabase();
        db.delete(SeasonsDbContract.SeasonMatchEntry.TABLE_NAME, SeasonsDbContract.SeasonMatchEntry.COLUMN_SEASON_NAME + " = ? ", new String[]{String.valueOf(FUT_CHAMPIONS_SEASON_NUM)});
        db.close();
    }
}
