/*
 * SQLite helper that creates Squad.db at version 1 with the single table named in SquadDbContract.
 * On upgrade it leaves the database untouched, and a downgrade is routed to the same no-op.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvenix.dogefut20.squadbuilder.SquadDbContract.InventoryEntry;

public class SquadDbHelper extends SQLiteOpenHelper {

    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String INT_TYPE_NULL = " INTEGER NULL ";
    private static final String STRING_TYPE = " TEXT NOT NULL ";
    private static final String COMMA_SEP = ",";

    /**
     * Builds columns for _id as the integer primary key, then name, score and formation, then
     * card_id1 to card_id23.
     */
    private static final String SQL_CREATE_DRAFT_TABLE =
            "CREATE TABLE " + InventoryEntry.TABLE_NAME + " ("
                    + InventoryEntry._ID + INT_TYPE + "PRIMARY KEY" + COMMA_SEP

                    + InventoryEntry.COLUMN_NAME_NAME + STRING_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_SCORE + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_FORMATION + STRING_TYPE + COMMA_SEP

                    + InventoryEntry.COLUMN_NAME_CARD_ID + "1" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "2" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "3" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "4" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "5" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "6" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "7" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "8" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "9" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "10" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "11" + INT_TYPE + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "12" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "13" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "14" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "15" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "16" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "17" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "18" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "19" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "20" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "21" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "22" + INT_TYPE_NULL + COMMA_SEP
                    + InventoryEntry.COLUMN_NAME_CARD_ID + "23" + INT_TYPE_NULL
                    + " )";

    /**
     * Raising this runs onUpgrade on existing databases. Its body is empty, so existing tables
     * would keep their current columns.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Squad.db";

    public SquadDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_DRAFT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Routing the downgrade here replaces SQLiteOpenHelper's default downgrade, which throws
        // an exception.
        onUpgrade(db, oldVersion, newVersion);
    }
}
