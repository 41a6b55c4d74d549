/*
 * Creates and opens Seasons.db, which holds a single table of match results. onCreate builds the
 * table from a schema string put together from the contract's names, with every column an integer
 * NOT NULL. Both upgrade and downgrade are empty, so any version change leaves the existing table
 * as it is.
 */
package com.solvenix.dogefut20.career;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SeasonsDbHelper extends SQLiteOpenHelper {
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String COMMA_SEP = ",";
    /**
     * match_num is an autoincrement primary key, while season, scored and lost must all be given
     * on insert.
     */
    private static final String SQL_CREATE_SEASONS_TABLE =
            "CREATE TABLE " + SeasonsDbContract.SeasonMatchEntry.TABLE_NAME + " (" +
                    SeasonsDbContract.SeasonMatchEntry.COLUMN_MATCH_NUM_NAME + " INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL" + COMMA_SEP +
                    SeasonsDbContract.SeasonMatchEntry.COLUMN_SEASON_NAME + INT_TYPE + COMMA_SEP +
                    SeasonsDbContract.SeasonMatchEntry.COLUMN_SCORED_NAME + INT_TYPE + COMMA_SEP +
                    SeasonsDbContract.SeasonMatchEntry.COLUMN_LOST_NAME + INT_TYPE +
                    " )";

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Seasons.db";

    public SeasonsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_SEASONS_TABLE);
    }

    /**
     * Empty, so raising DATABASE_VERSION alone will not alter an existing table.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    /**
     * Overriding this stops SQLiteOpenHelper's default throwing on a version downgrade.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
