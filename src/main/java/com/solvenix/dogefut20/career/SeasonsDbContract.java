/*
 * Names the seasons table and its columns, shared by the helper that creates the table and by the
 * DAO that reads and writes it.
 */
package com.solvenix.dogefut20.career;

import android.provider.BaseColumns;

public final class SeasonsDbContract{

    public static abstract class SeasonMatchEntry implements BaseColumns {

        public static final String TABLE_NAME = "seasons";

        /**
         * Autoincrement key; besides identifying a row, it sets the newest-first order of reads.
         */
        public static final String COLUMN_MATCH_NUM_NAME = "match_num";
        public static final String COLUMN_SEASON_NAME = "season";
        public static final String COLUMN_SCORED_NAME = "scored";
        public static final String COLUMN_LOST_NAME = "lost";
    }
}
