/*
 * Reads and writes the player's owned cards and items in the two tables of InventoryDbHelper. Each
 * call opens the database, runs one query, insert, update or delete, and closes it again, so no
 * connection is held between calls. Reads turn stored ids back into objects: card ids through
 * CardDao, club ids through ClubDao and position-change card numbers through
 * ChangePositionCardDao. Inserts return the new row id as the inventory id, which the update and
 * delete methods later take to address the same row.
 */
package com.solvenix.dogefut20.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Pair;

import com.solvenix.dogefut20.cards.InventoryCard;
import com.solvenix.dogefut20.cards.InventoryItem;
import com.solvenix.dogefut20.gamemodel.Card;
import com.solvenix.dogefut20.gamemodel.CardDao;
import com.solvenix.dogefut20.gamemodel.ChangePositionCardDao;
import com.solvenix.dogefut20.gamemodel.Club;
import com.solvenix.dogefut20.gamemodel.ClubDao;
import com.solvenix.dogefut20.gamemodel.PositionChangeCard;

import com.solvenix.dogefut20.inventory.InventoryDbHelper.InventoryEntry;
import com.solvenix.dogefut20.inventory.InventoryDbHelper.InventoryItemEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The SQLite store of owned cards and items. Stored card and club ids are resolved through the
 * DAOs; rows whose card or club is no longer in the data are skipped.
 */
public class InventoryDao {
    /**
     * Values of the item_type column; a row written with one of these must be read back with the
     * same value, so they cannot change once rows exist.
     */
    private static final int ITEM_TYPE_CLUB = 0;
    private static final int ITEM_TYPE_POSITION_CARD = 1;

    private InventoryDbHelper mDbHelper;
    private CardDao cardDao;
    private ClubDao clubDao;

    public InventoryDao(Context context, CardDao cardDao, ClubDao clubDao) {
        mDbHelper = new InventoryDbHelper(context);
        this.cardDao = cardDao;
        this.clubDao = clubDao;
    }

    /**
     * Ordered by card id, so copies of one card are next to each other.
     */
    public List<InventoryCard> getInventoryCards() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // The second sort key _ID keeps copies of the same card in the order they were inserted.
        Cursor c = db.query(InventoryEntry.TABLE_NAME, new String[]{InventoryEntry._ID,
                InventoryEntry.COLUMN_CARD_ID,
                InventoryEntry.COLUMN_GUID,
                InventoryEntry.COLUMN_ON_SALE,
                InventoryEntry.COLUMN_FAVORITE,
                InventoryEntry.COLUMN_CHANGED_POSITION}, null, null, null, null,
                InventoryEntry.COLUMN_CARD_ID + ", " + InventoryEntry._ID);

        List<InventoryCard> inventoryCards = new ArrayList<>();
        while (c.moveToNext()) {
            // A card id that CardDao no longer knows drops the row from the result, but the row
            // itself stays in the database.
            Card card = cardDao.findById(c.getInt(c.getColumnIndex(InventoryEntry.COLUMN_CARD_ID)));
            if (card == null) {
                continue;
            }
            InventoryCard inventoryCard = new InventoryCard();
            inventoryCard.card = card;
            inventoryCard.inventoryId = c.getInt(c.getColumnIndex(InventoryEntry._ID));
            inventoryCard.guid = c.getString(c.getColumnIndex(InventoryEntry.COLUMN_GUID));
            // Flags are stored as 0 or 1; any value other than 1 reads as false.
            inventoryCard.onSale = c.getInt(c.getColumnIndex(InventoryEntry.COLUMN_ON_SALE)) == 1;
            inventoryCard.favorite = c.getInt(c.getColumnIndex(InventoryEntry.COLUMN_FAVORITE)) == 1;
            // The changed_position column allows NULL, which getString returns as null for a card
            // whose position was never changed.
            inventoryCard.changedPosition = c.getString(c.getColumnIndex(InventoryEntry.COLUMN_CHANGED_POSITION));
            inventoryCards.add(inventoryCard);
        }
        c.close();
        db.close();
        return inventoryCards;
    }

    /**
     * Stores a new copy of the card with a fresh market guid. changedPosition may be null.
     */
    public InventoryCard insertCard(Card card, String changedPosition) {
        InventoryCard inventoryCard = new InventoryCard();
        inventoryCard.card = card;
        // A random UUID per insert gives every copy of the same card its own guid.
        inventoryCard.guid = UUID.randomUUID().toString();
        inventoryCard.changedPosition = changedPosition;

        ContentValues cv = new ContentValues();
        cv.put(InventoryEntry.COLUMN_CARD_ID, card.id);
        cv.put(InventoryEntry.COLUMN_GUID, inventoryCard.guid);
        cv.put(InventoryEntry.COLUMN_ON_SALE, 0);
        cv.put(InventoryEntry.COLUMN_FAVORITE, 0);
        cv.put(InventoryEntry.COLUMN_CHANGED_POSITION, changedPosition);

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // insertOrThrow throws an SQLException on failure instead of returning -1, so a returned
        // id is always a real row id; the long is narrowed to int.
        inventoryCard.inventoryId = (int) db.insertOrThrow(InventoryEntry.TABLE_NAME, null, cv);
        db.close();
        return inventoryCard;
    }

    public void deleteCard(int inventoryId) {
        delete(InventoryEntry.TABLE_NAME, inventoryId);
    }

    public void updateCardOnSale(int inventoryId, boolean onSale) {
        updateFlag(InventoryEntry.TABLE_NAME, inventoryId, InventoryEntry.COLUMN_ON_SALE, onSale);
    }

    public void updateCardFavorite(int inventoryId, boolean favorite) {
        updateFlag(InventoryEntry.TABLE_NAME, inventoryId, InventoryEntry.COLUMN_FAVORITE, favorite);
    }

    public void updateCardChangedPosition(int inventoryId, String changedPosition) {
        ContentValues cv = new ContentValues();
        cv.put(InventoryEntry.COLUMN_CHANGED_POSITION, changedPosition);
        update(InventoryEntry.TABLE_NAME, inventoryId, cv);
    }

    /**
     * Writes booleans as 1 or 0, the same encoding the read methods test against.
     */
    private void updateFlag(String table, int id, String column, boolean value) {
        ContentValues cv = new ContentValues();
        cv.put(column, value ? 1 : 0);
        update(table, id, cv);
    }

    private void update(String table, int id, ContentValues cv) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Both tables use BaseColumns._ID as their key, so this one helper serves cards and items;
        // the id goes in as a bind argument.
        db.update(table, cv, BaseColumns._ID + " = ? ", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Returns the number of rows removed: 1 when the id existed, 0 otherwise.
     */
    private int delete(String table, int id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int deleted = db.delete(table, BaseColumns._ID + " = ? ", new String[]{String.valueOf(id)});
        db.close();
        return deleted;
    }

    public List<InventoryItem> getInventoryItems() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = db.query(InventoryItemEntry.TABLE_NAME, new String[]{InventoryItemEntry._ID,
                InventoryItemEntry.COLUMN_ITEM_TYPE,
                InventoryItemEntry.COLUMN_ITEM_ID,
                InventoryItemEntry.COLUMN_ON_SALE}, null, null, null, null, InventoryItemEntry._ID);

        List<InventoryItem> inventoryItems = new ArrayList<>();
        while (c.moveToNext()) {
            int itemType = c.getInt(c.getColumnIndex(InventoryItemEntry.COLUMN_ITEM_TYPE));
            int itemId = c.getInt(c.getColumnIndex(InventoryItemEntry.COLUMN_ITEM_ID));
            InventoryItem inventoryItem = new InventoryItem();
            // Any item_type other than the club value is read as a position-change card.
            if (itemType == ITEM_TYPE_CLUB) {
                inventoryItem.club = clubDao.findById(itemId);
                // Clubs missing from ClubDao are skipped the same way as unknown cards.
                if (inventoryItem.club == null) {
                    continue;
                }
            } else {
                inventoryItem.positionChangeCard = createPositionChangeCard(itemId);
            }
            inventoryItem.inventoryItemId = c.getInt(c.getColumnIndex(InventoryItemEntry._ID));
            inventoryItem.onSale = c.getInt(c.getColumnIndex(InventoryItemEntry.COLUMN_ON_SALE)) == 1;
            inventoryItems.add(inventoryItem);
        }
        c.close();
        db.close();
        return inventoryItems;
    }

    public InventoryItem insertClub(Club club) {
        InventoryItem inventoryItem = new InventoryItem();
        inventoryItem.club = club;
        // The stored club.id is what ClubDao.findById looks up again in getInventoryItems.
        inventoryItem.inventoryItemId = insertItem(ITEM_TYPE_CLUB, club.id);
        return inventoryItem;
    }

    public InventoryItem insertPositionChangeCard(PositionChangeCard positionChangeCard) {
        InventoryItem inventoryItem = new InventoryItem();
        inventoryItem.positionChangeCard = positionChangeCard;
        inventoryItem.inventoryItemId = insertItem(ITEM_TYPE_POSITION_CARD, positionChangeCard.id);
        return inventoryItem;
    }

    private int insertItem(int itemType, int itemId) {
        ContentValues cv = new ContentValues();
        cv.put(InventoryItemEntry.COLUMN_ITEM_TYPE, itemType);
        cv.put(InventoryItemEntry.COLUMN_ITEM_ID, itemId);
        cv.put(InventoryItemEntry.COLUMN_ON_SALE, 0);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        long id = db.insertOrThrow(InventoryItemEntry.TABLE_NAME, null, cv);
        db.close();
        return (int) id;
    }

    /**
     * False when no item had that id.
     */
    public boolean deleteItem(int inventoryItemId) {
        return delete(InventoryItemEntry.TABLE_NAME, inventoryItemId) > 0;
    }

    public void updateItemOnSale(int inventoryItemId, boolean onSale) {
        updateFlag(InventoryItemEntry.TABLE_NAME, inventoryItemId, InventoryItemEntry.COLUMN_ON_SALE, onSale);
    }

    /**
     * Rebuilds the card from its number; pair.first is the position it moves from and pair.second
     * the one it moves to, and keeping the number as id lets the card be stored again under the
     * same item_id.
     */
    private PositionChangeCard createPositionChangeCard(int id) {
        Pair<String, String> positions = ChangePositionCardDao.getCardByNum(id);
        PositionChangeCard positionChangeCard = new PositionChangeCard();
        positionChangeCard.id = id;
        positionChangeCard.positionFrom = positions.first;
        positionChangeCard.positionTo = positions.second;
        return positionChangeCard;
    }
}
