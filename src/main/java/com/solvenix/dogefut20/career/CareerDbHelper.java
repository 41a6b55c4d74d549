/*
 * Defines and opens the career SQLite database, whose one table holds each player's counters per
 * division. onCreate runs the schema string once, when the database file is first made.
 * InventoryEntry names the table and columns that CareerDao reads and writes.
 */
package com.solvenix.dogefut20.career;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class CareerDbHelper extends SQLiteOpenHelper {

    private static final String STRING_TYPE = " TEXT NOT NULL ";
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String COMMA_SEP = ",";
    /**
     * Every column is INTEGER NOT NULL, and the key is the pair (division, inventory_id). One
     * inventory id can therefore have a row in each division, but only one row per division.
     */
    private static final String SQL_CREATE_CARD_TABLE =
            "CREATE TABLE " + CareerDbHelper.InventoryEntry.TABLE_NAME + " (" +
                    CareerDbHelper.InventoryEntry.COLUMN_INVENTORY_ID + INT_TYPE + COMMA_SEP +
                    CareerDbHelper.InventoryEntry.COLUMN_DIVISION + INT_TYPE + COMMA_SEP +

                    CareerDbHelper.InventoryEntry.COLUMN_YELLOWS + INT_TYPE + COMMA_SEP +
                    CareerDbHelper.InventoryEntry.COLUMN_RED + INT_TYPE + COMMA_SEP +
                    CareerDbHelper.InventoryEntry.COLUMN_INJURY + INT_TYPE + COMMA_SEP +
                    CareerDbHelper.InventoryEntry.COLUMN_FATIGUE + INT_TYPE + COMMA_SEP +
                    CareerDbHelper.InventoryEntry.COLUMN_MORALE + INT_TYPE + COMMA_SEP +

                    CareerDbHelper.InventoryEntry.COLUMN_GOALS + INT_TYPE + COMMA_SEP +
                    CareerDbHelper.InventoryEntry.COLUMN_ASSISTS + INT_TYPE + COMMA_SEP +


                    " PRIMARY KEY (" + CareerDbHelper.InventoryEntry.COLUMN_DIVISION +
                    ", " + CareerDbHelper.InventoryEntry.COLUMN_INVENTORY_ID + ")" + ")";


    /**
     * onCreate runs only for a new database file; with onUpgrade empty, raising this number alone
     * leaves an existing table unchanged.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "career.db";

    public CareerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_INVENTORY_ID = "inventory_id";
        public static final String COLUMN_DIVISION = "division";

        public static final String COLUMN_YELLOWS = "yellows";
        public static final String COLUMN_RED = "red";
        public static final String COLUMN_INJURY = "injury";

        public static final String COLUMN_FATIGUE = "fatigue";
        public static final String COLUMN_MORALE = "morale";
        public static final String COLUMN_GOALS = "goals";
        public static final String COLUMN_ASSISTS = "assists";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_CARD_TABLE);
    }

    /**
     * Deletes every row in all divisions but keeps the table.
     */
    public void resetTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(CareerDbHelper.InventoryEntry.TABLE_NAME, null, null);
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Overriding with an empty body means opening a file that has a higher version does not throw,
     * which the SQLiteOpenHelper default does.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
