/*
 * Creates and opens the local inventory.db through SQLiteOpenHelper. The create statements are
 * assembled from the shared type fragments and the column names of the two nested contract
 * classes, which InventoryDao also uses for its queries, so a column rename here must match there.
 * onCreate builds both tables only when the database file does not yet exist, and resetTable
 * empties them while keeping the schema.
 */
package com.solvenix.dogefut20.inventory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Two tables: owned player cards, and owned items (club badges and position-change cards). Ids
 * are never reused, because squads keep inventory ids.
 */
public class InventoryDbHelper extends SQLiteOpenHelper {

    private static final String ID_TYPE = " INTEGER PRIMARY KEY AUTOINCREMENT ";
    /**
     * NOT NULL columns must be supplied on every insert, which is why InventoryDao always puts
     * on_sale and favorite as 0.
     */
    private static final String STRING_TYPE = " TEXT NOT NULL ";
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String COMMA_SEP = ",";
    /**
     * changed_position is declared without NOT NULL, so a card whose position was never changed
     * keeps NULL there.
     */
    private static final String SQL_CREATE_CARD_TABLE =
            "CREATE TABLE " + InventoryEntry.TABLE_NAME + " (" +
                    InventoryEntry._ID + ID_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_CARD_ID + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_GUID + STRING_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_ON_SALE + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_FAVORITE + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_CHANGED_POSITION + " TEXT )";
    private static final String SQL_CREATE_ITEM_TABLE =
            "CREATE TABLE " + InventoryItemEntry.TABLE_NAME + " (" +
                    InventoryItemEntry._ID + ID_TYPE + COMMA_SEP +
                    InventoryItemEntry.COLUMN_ITEM_TYPE + INT_TYPE + COMMA_SEP +
                    InventoryItemEntry.COLUMN_ITEM_ID + INT_TYPE + COMMA_SEP +
                    InventoryItemEntry.COLUMN_ON_SALE + INT_TYPE + ")";

    /**
     * The version is what SQLiteOpenHelper compares against the stored one to decide whether
     * onUpgrade runs.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "inventory.db";

    public InventoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * _ID comes from BaseColumns, so both tables share the key column name used by InventoryDao's
     * update and delete.
     */
    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "card";
        public static final String COLUMN_CARD_ID = "card_id";
        public static final String COLUMN_GUID = "guid";
        public static final String COLUMN_ON_SALE = "on_sale";
        public static final String COLUMN_FAVORITE = "favorite";
        public static final String COLUMN_CHANGED_POSITION = "changed_position";
    }

    /**
     * item_type tells a club (item_id = club id) from a position-change card (item_id = its
     * number in ChangePositionCardDao).
     */
    public static abstract class InventoryItemEntry implements BaseColumns {
        public static final String TABLE_NAME = "item";
        public static final String COLUMN_ITEM_TYPE = "item_type";
        public static final String COLUMN_ITEM_ID = "item_id";
        public static final String COLUMN_ON_SALE = "on_sale";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_CARD_TABLE);
        db.execSQL(SQL_CREATE_ITEM_TABLE);
    }

    /**
     * Deletes every card and item but keeps the tables.
     */
    public void resetTable() {
        // With AUTOINCREMENT, deleting rows does not reset SQLite's sequence counter, so ids after
        // a reset keep counting up from the highest ever used.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(InventoryEntry.TABLE_NAME, null, null);
        db.delete(InventoryItemEntry.TABLE_NAME, null, null);
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
