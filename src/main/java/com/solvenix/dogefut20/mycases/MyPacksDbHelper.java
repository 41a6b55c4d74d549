/*
 * Owns the schema of mypacks.db: onCreate makes the single table when the database is first
 * created, and MyPackEntry names the table and column that MyPacksDao queries.
 */
package com.solvenix.dogefut20.mycases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * One row per owned, not yet opened pack.
 */
public class MyPacksDbHelper extends SQLiteOpenHelper {

    /**
     * AUTOINCREMENT keeps ids rising and never reuses a deleted one, so a lower id is always an
     * older row.
     */
    private static final String SQL_CREATE_PACK_TABLE =
            "CREATE TABLE " + MyPackEntry.TABLE_NAME + " (" +
                    MyPackEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    MyPackEntry.COLUMN_CASE_CODE + " TEXT NOT NULL )";

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "mypacks.db";

    public MyPacksDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static abstract class MyPackEntry implements BaseColumns {
        public static final String TABLE_NAME = "my_pack";
        public static final String COLUMN_CASE_CODE = "case_code";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_PACK_TABLE);
    }

    /**
     * Deletes every owned pack but keeps the table.
     */
    public void resetTable() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes all rows; the AUTOINCREMENT counter survives, so new ids
        // continue past the deleted ones.
        db.delete(MyPackEntry.TABLE_NAME, null, null);
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
