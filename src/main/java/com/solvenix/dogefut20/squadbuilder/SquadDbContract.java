/*
 * Table and column names for the saved squad table; the _ID column comes from BaseColumns.
 */
package com.solvenix.dogefut20.squadbuilder;

import android.provider.BaseColumns;

public final class SquadDbContract {

    public static abstract class InventoryEntry implements BaseColumns {
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_SCORE = "score";
        /**
         * A name prefix: the helper appends slot numbers 1 to 23 to form one column per card.
         */
        public static final String COLUMN_NAME_CARD_ID = "card_id";
        public static final String COLUMN_NAME_FORMATION = "formation";
    }

}
