/*
 * Keeps each owned pack as one row of mypacks.db through MyPacksDbHelper: insertCase adds a row,
 * removeCase deletes one by id, and getMyCasesList folds the rows into per-code counts checked
 * against CaseDao. Each call opens a database handle and closes it before returning.
 */
package com.solvenix.dogefut20.mycases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.cases.CaseDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's owned, not yet opened packs.
 */
public class MyPacksDao {
    private MyPacksDbHelper mDbHelper;
    private CaseDao caseDao;

    public MyPacksDao(Context context, CaseDao caseDao) {
        mDbHelper = new MyPacksDbHelper(context);
        this.caseDao = caseDao;
    }

    /**
     * Returns the id of the new row.
     */
    public int insertCase(String caseCode) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(MyPacksDbHelper.MyPackEntry.COLUMN_CASE_CODE, caseCode);
        long id = db.insert(MyPacksDbHelper.MyPackEntry.TABLE_NAME, null, cv);
        db.close();
        // The long row id is narrowed to int; db.insert returns -1 on failure, and that value
        // comes through the cast unchanged.
        return (int) id;
    }

    public void insertCase(PackReward reward) {
        // Stores the reward's pack code as one new row and drops the new row id.
        insertCase(reward.getPackCode());
    }

    public void removeCase(Integer id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Deletes only the row with this id; an id with no matching row deletes nothing.
        db.delete(MyPacksDbHelper.MyPackEntry.TABLE_NAME, MyPacksDbHelper.MyPackEntry._ID + " = ? ",
                new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * One entry per pack code, in the order first owned, with the id of the oldest row and the
     * count. Codes no longer in packs.json are left out.
     */
    public List<MyPack> getMyCasesList() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // Ordering by _ID gives insertion order, so the first row met for each code is its oldest.
        Cursor c = db.query(MyPacksDbHelper.MyPackEntry.TABLE_NAME, new String[]{MyPacksDbHelper.MyPackEntry._ID,
                MyPacksDbHelper.MyPackEntry.COLUMN_CASE_CODE}, null, null, null, null, MyPacksDbHelper.MyPackEntry._ID);

        Map<String, MyPack> packs = new LinkedHashMap<>();
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex(MyPacksDbHelper.MyPackEntry._ID));
            String code = c.getString(c.getColumnIndex(MyPacksDbHelper.MyPackEntry.COLUMN_CASE_CODE));
            // Rows whose code CaseDao no longer finds are skipped here but stay in the table.
            if (caseDao.findByKey(code) == null) {
                continue;
            }
            MyPack myPack = packs.get(code);
            // Example: rows 4:A, 7:B, 9:A give A with id 4 and count 2, then B with id 7 and count
            // 1.
            if (myPack == null) {
                myPack = new MyPack();
                myPack.id = id;
                myPack.caseCode = code;
                packs.put(code, myPack);
            }
            myPack.count++;
        }
        c.close();
        db.close();
        return new ArrayList<>(packs.values());
    }
}
