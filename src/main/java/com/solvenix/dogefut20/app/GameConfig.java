/*
 * Compile-time settings read across the app: feature switches, the backend API base address, a
 * card-id range from FIRST_LATEST_CARD_ID to LAST_LATEST_CARD_ID, the coin label, the
 * file-provider authority and the tournaments version.
 */
package com.solvenix.dogefut20.app;

public class GameConfig {

    public static final boolean SHOW_YOU_TUBE = false;
    public static final boolean SAY_HI_ON_START = true;
    public static final boolean ADS_ENABLED = true;
    public static final String APPSPOT_LINK = "https://game-backend.example/_ah/api/";

    public static final int FIRST_LATEST_CARD_ID = 200000;
    public static final int LAST_LATEST_CARD_ID = 500000;

    public static final String COINS_NAME = "Coins";

    public static final String APP_FILE_PROVIDER = "com.smoqgames.packopener20.fileprovider";
    public static final int TOURNAMENTS_VERSION = 2;

    public static final boolean PACK_OPENER_APP = true;

    public static final boolean READ_DAMAGED_PNG = true;
}
