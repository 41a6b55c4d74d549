/*
 * Keeps the player's saved progress in one private SharedPreferences file and mirrors most of it
 * in fields. The constructor only opens the file; readState must run before any getter, because
 * until then the fields hold Java defaults and the sets and lists are null. Each setter changes
 * its field and queues the write with apply, so readers in this process see the new value at once.
 * Squads, formations and the FUT Champions lock are read straight from the preferences, and
 * integer lists are stored as comma-separated text. The Play Games player is held only in memory.
 */
package com.solvenix.dogefut20.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The player's persisted state, kept in SharedPreferences. readState loads every value into the
 * fields; each setter updates its field and writes it back at once. Lists of ids are stored as
 * comma-separated text.
 */
public class StateService {

    /**
     * Name of the preferences file. Every key below lives in it, so the clear in reset removes
     * them all.
     */
    private static final String PREFS_NAME = "state";

    /**
     * Each key holds one value. Changing a key's text leaves the value saved under the old text
     * unread, so the player would start again from the default.
     */
    private static final String KEY_COINS = "coins";
    private static final String KEY_LAST_DAY = "last_day";
    private static final String KEY_RATED = "rated";
    private static final String KEY_FACEBOOK = "facebook";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_CODES = "codes";
    private static final String KEY_GUESSED_NAMES = "guessed_names";
    private static final String KEY_INSTALL_NUMBER = "install_number";
    private static final String KEY_OPENED_PACKS = "opened_packs";
    private static final String KEY_OPENED_LLAMAS = "opened_llamas";
    private static final String KEY_OPENED_SCRATCHES = "opened_scratches";
    private static final String KEY_OPENED_CASES = "opened_cases";
    private static final String KEY_OPENED_WHEELS = "opened_wheels";
    private static final String KEY_BEST_PACK = "best_pack";
    private static final String KEY_CURRENT_MISSION = "current_mission";
    private static final String KEY_FINISHED_MISSIONS = "finished_missions";
    private static final String KEY_MISSION_CNT1 = "mission_cnt1";
    private static final String KEY_MISSION_CNT2 = "mission_cnt2";
    private static final String KEY_MISSION_CNT3 = "mission_cnt3";
    private static final String KEY_FINISHED_SBC = "finished_sbc";
    /**
     * These three keys are prefixes. With prefix "" the free squad lives under "squad_", and with
     * a prefix such as "x" it lives under "squad_x".
     */
    private static final String KEY_SQUAD = "squad_";
    private static final String KEY_SQUAD_WITH_BENCH = "squad_bench_";
    private static final String KEY_SQUAD_FORMATION = "squad_formation_";
    private static final String KEY_DRAFT_STATE = "draft_state";
    private static final String KEY_DRAFT_SEED = "draft_seed";
    private static final String KEY_DRAFT_SQUAD = "draft_squad";
    private static final String KEY_DRAFT_FORMATION = "draft_formation";
    private static final String KEY_DRAFT_MANAGER = "draft_manager";
    private static final String KEY_DRAFT_PRIZE1 = "draft_prize1";
    private static final String KEY_DRAFT_PRIZE2 = "draft_prize2";
    private static final String KEY_DRAFT_PRIZE3 = "draft_prize3";
    private static final String KEY_DRAFT_MY_GOALS = "draft_my_goals";
    private static final String KEY_DRAFT_OPPONENT_GOALS = "draft_opponent_goals";
    private static final String KEY_CAREER_CREATED = "career_created";
    private static final String KEY_CAREER_NAME = "career_name";
    private static final String KEY_CAREER_POSITION = "career_position";
    private static final String KEY_CAREER_NATION = "career_nation";
    private static final String KEY_CAREER_CLUB = "career_club";
    private static final String KEY_XP = "xp";
    private static final String KEY_DIVISION = "division";
    private static final String KEY_FUT_CHAMPIONS_WINS = "fut_champions_wins";
    private static final String KEY_FUT_CHAMPIONS_LOSES = "fut_champions_loses";
    private static final String KEY_FUT_CHAMPIONS_LOCKED = "fut_champions_locked";
    private static final String KEY_FLAG_OR_BADGE = "flag_or_badge";

    /**
     * Squads hold 11 slots, or 23 with the bench; 0 marks an empty slot.
     */
    private static final int SQUAD_SIZE = 11;
    /**
     * Both sizes are used only for the all-empty list returned when no squad is saved; a saved
     * list keeps whatever length was written.
     */
    private static final int SQUAD_WITH_BENCH_SIZE = 23;
    /**
     * A new career starts in division 10, the one CareerService.clearCareer clears.
     */
    private static final int START_DIVISION = 10;
    /**
     * Defaults for a career that has not been set up. readState and clearCareer both use them, and
     * the flag default reuses the nation id.
     */
    private static final int DEFAULT_NATION_ID = 14;
    private static final int DEFAULT_CLUB_ID = 1;

    /**
     * Kept for setLocaleForApp, which needs the application's resources.
     */
    private Context context;
    private SharedPreferences prefs;

    /**
     * Mirrors of the stored values. They are valid only after readState, and the setters below
     * change them and write them together.
     */
    private long coins;
    private String lastDay;
    private boolean rated;
    private boolean facebookClicked;
    private boolean soundOn;
    private String language;
    /**
     * These sets are copies of what getStringSet returned, so they can be changed freely; the
     * instance returned by the preferences must not be modified.
     */
    private Set<String> usedCodes;
    private Set<String> guessedNames;
    private String installNumber;

    private int openedPackCount;
    private int openedLlamaCount;
    private int openedScratchCount;
    private int openedCaseCount;
    private int openedWheelCount;
    private int bestPackScore;

    private String currentMission;
    private Set<String> finishedMissions;
    private int missionCnt1;
    private int missionCnt2;
    private int missionCnt3;
    private Set<String> finishedSBC;

    /**
     * Draft fields; clearDraft resets all of them together.
     */
    private int draftState;
    private int draftSeed;
    private List<Integer> draftSquad;
    private String draftSquadFormation;
    private int draftManagerId;
    private String draftPrize1;
    private String draftPrize2;
    private String draftPrize3;
    private List<Integer> draftMyGoals;
    private List<Integer> draftOpponentGoals;

    private boolean careerPlayerCreated;
    private String careerName;
    private String careerPosition;
    private int careerNationId;
    private int careerClubId;
    private long xp;
    private int division;
    private int futChampionsWins;
    private int futChampionsLoses;
    private int flagOrBadge;

    // Play Games player, kept in memory only: null until setPlayer is called after sign-in.
    private String playerId;
    private String displayPlayerName;
    private String imageIconUrl;

    /**
     * Opening the file does not load the fields; call readState next.
     */
    public StateService(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads every mirrored key, using the defaults a fresh install gets: 0 coins, sound on, seed
     * -1 and division START_DIVISION. Calling it again drops any in-memory change that was not
     * written, such as a mission counter set with save false.
     */
    public void readState() {
        coins = prefs.getLong(KEY_COINS, 0);
        lastDay = prefs.getString(KEY_LAST_DAY, null);
        rated = prefs.getBoolean(KEY_RATED, false);
        facebookClicked = prefs.getBoolean(KEY_FACEBOOK, false);
        soundOn = prefs.getBoolean(KEY_SOUND, true);
        language = prefs.getString(KEY_LANGUAGE, null);
        // Wrapped in a new HashSet because the set that getStringSet returns must not be changed,
        // and useCode and the other methods add to these fields.
        usedCodes = new HashSet<>(prefs.getStringSet(KEY_CODES, Collections.<String>emptySet()));
        guessedNames = new HashSet<>(prefs.getStringSet(KEY_GUESSED_NAMES, Collections.<String>emptySet()));
        installNumber = prefs.getString(KEY_INSTALL_NUMBER, null);
        // The install number is made once. The first readState stores a random UUID, and later
        // calls read it back; reset writes it again in the same edit that clears the file.
        if (installNumber == null) {
            installNumber = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_NUMBER, installNumber).apply();
        }

        openedPackCount = prefs.getInt(KEY_OPENED_PACKS, 0);
        openedLlamaCount = prefs.getInt(KEY_OPENED_LLAMAS, 0);
        openedScratchCount = prefs.getInt(KEY_OPENED_SCRATCHES, 0);
        openedCaseCount = prefs.getInt(KEY_OPENED_CASES, 0);
        openedWheelCount = prefs.getInt(KEY_OPENED_WHEELS, 0);
        bestPackScore = prefs.getInt(KEY_BEST_PACK, 0);

        currentMission = prefs.getString(KEY_CURRENT_MISSION, null);
        finishedMissions = new HashSet<>(prefs.getStringSet(KEY_FINISHED_MISSIONS, Collections.<String>emptySet()));
        missionCnt1 = prefs.getInt(KEY_MISSION_CNT1, 0);
        missionCnt2 = prefs.getInt(KEY_MISSION_CNT2, 0);
        missionCnt3 = prefs.getInt(KEY_MISSION_CNT3, 0);
        finishedSBC = new HashSet<>(prefs.getStringSet(KEY_FINISHED_SBC, Collections.<String>emptySet()));

        draftState = prefs.getInt(KEY_DRAFT_STATE, 0);
        // -1 marks that no draft has been drawn, the same value clearDraft writes.
        draftSeed = prefs.getInt(KEY_DRAFT_SEED, -1);
        // readIntList returns a changeable ArrayList, so addMyDraftGoals can append to the goal
        // lists.
        draftSquad = readIntList(KEY_DRAFT_SQUAD);
        draftSquadFormation = prefs.getString(KEY_DRAFT_FORMATION, null);
        draftManagerId = prefs.getInt(KEY_DRAFT_MANAGER, 0);
        draftPrize1 = prefs.getString(KEY_DRAFT_PRIZE1, null);
        draftPrize2 = prefs.getString(KEY_DRAFT_PRIZE2, null);
        draftPrize3 = prefs.getString(KEY_DRAFT_PRIZE3, null);
        draftMyGoals = readIntList(KEY_DRAFT_MY_GOALS);
        draftOpponentGoals = readIntList(KEY_DRAFT_OPPONENT_GOALS);

        careerPlayerCreated = prefs.getBoolean(KEY_CAREER_CREATED, false);
        careerName = prefs.getString(KEY_CAREER_NAME, null);
        careerPosition = prefs.getString(KEY_CAREER_POSITION, null);
        careerNationId = prefs.getInt(KEY_CAREER_NATION, DEFAULT_NATION_ID);
        careerClubId = prefs.getInt(KEY_CAREER_CLUB, DEFAULT_CLUB_ID);
        xp = prefs.getLong(KEY_XP, 0);
        division = prefs.getInt(KEY_DIVISION, START_DIVISION);
        futChampionsWins = prefs.getInt(KEY_FUT_CHAMPIONS_WINS, 0);
        futChampionsLoses = prefs.getInt(KEY_FUT_CHAMPIONS_LOSES, 0);
        // Until a flag or badge is chosen, the flag of the default career nation is used.
        flagOrBadge = prefs.getInt(KEY_FLAG_OR_BADGE, DEFAULT_NATION_ID);
    }

    /**
     * Wipes the whole state. The install number is kept, because codes are bound to it.
     */
    public void reset() {
        // commit writes before it returns, so the readState right after reads the cleared file and
        // every field falls back to its default. The install number survives because it is put
        // back in the same edit.
        prefs.edit().clear().putString(KEY_INSTALL_NUMBER, installNumber).commit();
        readState();
    }

    public long getCoins() {
        return coins;
    }

    /**
     * A negative amount spends coins.
     */
    public void addCoins(int value) {
        // coins is a long and the amount an int, so the sum widens. Example: 100 coins and
        // addCoins(-30) leaves 70.
        coins += value;
        prefs.edit().putLong(KEY_COINS, coins).apply();
    }

    public String getLastDay() {
        return lastDay;
    }

    public void setLastDay(String lastDay) {
        this.lastDay = lastDay;
        prefs.edit().putString(KEY_LAST_DAY, lastDay).apply();
    }

    public boolean wasRated() {
        return rated;
    }

    /**
     * rated only ever turns true here; only reset brings it back to false.
     */
    public void setWasRated() {
        rated = true;
        prefs.edit().putBoolean(KEY_RATED, true).apply();
    }

    public boolean wasFacebookClicked() {
        return facebookClicked;
    }

    public void setFacebookClicked() {
        facebookClicked = true;
        prefs.edit().putBoolean(KEY_FACEBOOK, true).apply();
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
        prefs.edit().putBoolean(KEY_SOUND, soundOn).apply();
    }

    /**
     * Null until a language has been chosen, which keeps the system locale.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Stores the language and applies it to the application's resources.
     */
    public void setLocaleForApp(String language) {
        this.language = language;
        prefs.edit().putString(KEY_LANGUAGE, language).apply();

        // new Locale needs a non-null language code. Both the JVM default locale and the
        // resources' configuration are changed, so later string lookups and formatting use the
        // chosen language.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy is changed rather than the Configuration held by the resources, and the copy is
        // then applied.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void useCode(String code) {
        usedCodes.add(code);
        // A fresh copy of the set is written, so the preferences never hold the live field that
        // later calls change.
        prefs.edit().putStringSet(KEY_CODES, new HashSet<>(usedCodes)).apply();
    }

    public boolean wasCodeUsed(String code) {
        return usedCodes.contains(code);
    }

    public void removeCode(String code) {
        usedCodes.remove(code);
        prefs.edit().putStringSet(KEY_CODES, new HashSet<>(usedCodes)).apply();
    }

    public void addGuessedName(int playerId) {
        // Player ids are stored as text, so isNameGuessed turns the id into the same string before
        // looking it up.
        guessedNames.add(String.valueOf(playerId));
        prefs.edit().putStringSet(KEY_GUESSED_NAMES, new HashSet<>(guessedNames)).apply();
    }

    public boolean isNameGuessed(int playerId) {
        return guessedNames.contains(String.valueOf(playerId));
    }

    /**
     * A random id made on first start, used as the device id of private codes.
     */
    public String getInstallNumber() {
        return installNumber;
    }

    public int getOpenedPackCount() {
        return openedPackCount;
    }

    public void increaseOpenedPackCount() {
        // The counters only go up; reset is the only way back to 0.
        openedPackCount++;
        prefs.edit().putInt(KEY_OPENED_PACKS, openedPackCount).apply();
    }

    public int getOpenedLlamaCount() {
        return openedLlamaCount;
    }

    public void increaseOpenedLlamaCount() {
        openedLlamaCount++;
        prefs.edit().putInt(KEY_OPENED_LLAMAS, openedLlamaCount).apply();
    }

    public int getOpenedScratchCount() {
        return openedScratchCount;
    }

    public void increaseOpenedScratchCount() {
        openedScratchCount++;
        prefs.edit().putInt(KEY_OPENED_SCRATCHES, openedScratchCount).apply();
    }

    public int getOpenedCaseCount() {
        return openedCaseCount;
    }

    public void increaseOpenedCaseCount() {
        openedCaseCount++;
        prefs.edit().putInt(KEY_OPENED_CASES, openedCaseCount).apply();
    }

    public int getOpenedWheelCount() {
        return openedWheelCount;
    }

    public int getBestPackScore() {
        return bestPackScore;
    }

    /**
     * The value is stored as given. Comparing it with the previous best is left to the caller, as
     * CardService.generatePack does.
     */
    public void setBestPackScore(int bestPackScore) {
        this.bestPackScore = bestPackScore;
        prefs.edit().putInt(KEY_BEST_PACK, bestPackScore).apply();
    }

    public String getCurrentMission() {
        return currentMission;
    }

    public void setCurrentMissionCode(String code) {
        currentMission = code;
        prefs.edit().putString(KEY_CURRENT_MISSION, code).apply();
    }

    public boolean isMissionFinished(String code) {
        return finishedMissions.contains(code);
    }

    public void finishMission(String code) {
        // Adding a code that is already finished changes nothing in the set, but the set is still
        // written again.
        finishedMissions.add(code);
        prefs.edit().putStringSet(KEY_FINISHED_MISSIONS, new HashSet<>(finishedMissions)).apply();
    }

    public void restartMission(String code) {
        finishedMissions.remove(code);
        prefs.edit().putStringSet(KEY_FINISHED_MISSIONS, new HashSet<>(finishedMissions)).apply();
    }

    public int getMissionCnt1() {
        return missionCnt1;
    }

    public int getMissionCnt2() {
        return missionCnt2;
    }

    public int getMissionCnt3() {
        return missionCnt3;
    }

    /**
     * With save false only the value in memory changes.
     */
    public void setMissionCnt1(int value, boolean save) {
        // With save true the value is also written. A value that was not saved lasts until the
        // next readState or a later saved call.
        missionCnt1 = value;
        if (save) {
            prefs.edit().putInt(KEY_MISSION_CNT1, value).apply();
        }
    }

    public void setMissionCnt2(int value, boolean save) {
        missionCnt2 = value;
        if (save) {
            prefs.edit().putInt(KEY_MISSION_CNT2, value).apply();
        }
    }

    public void setMissionCnt3(int value, boolean save) {
        missionCnt3 = value;
        if (save) {
            prefs.edit().putInt(KEY_MISSION_CNT3, value).apply();
        }
    }

    public void finishSBC(String code) {
        finishedSBC.add(code);
        prefs.edit().putStringSet(KEY_FINISHED_SBC, new HashSet<>(finishedSBC)).apply();
    }

    public boolean isSBCFinished(String code) {
        return finishedSBC.contains(code);
    }

    /**
     * Squads are kept under a prefix, "" being the free builder. An unsaved squad is 11 empty
     * slots.
     */
    public List<Integer> getMySquad(String prefix) {
        // An empty stored string, including the one written for an empty list, counts as no squad
        // and gives the default of 11 zeros, as a new list each time.
        List<Integer> squad = readIntList(KEY_SQUAD + prefix);
        if (squad.isEmpty()) {
            return emptySquad(SQUAD_SIZE);
        }
        return squad;
    }

    public void setMySquad(String prefix, List<Integer> squad) {
        writeIntList(KEY_SQUAD + prefix, squad);
    }

    public void setMySquadCard(String prefix, int idx, int inventoryId) {
        // Reads the squad, replaces one slot and writes the whole list back. idx must lie within
        // the list, which is 0 to 10 for an unsaved squad, or set throws
        // IndexOutOfBoundsException. Example: setMySquadCard("", 3, 42) on an unsaved squad stores
        // "0,0,0,42,0,0,0,0,0,0,0".
        List<Integer> squad = getMySquad(prefix);
        squad.set(idx, inventoryId);
        setMySquad(prefix, squad);
    }

    /**
     * An unsaved squad with bench is 23 empty slots.
     */
    public List<Integer> getMySquadWithBench(String prefix) {
        List<Integer> squad = readIntList(KEY_SQUAD_WITH_BENCH + prefix);
        if (squad.isEmpty()) {
            return emptySquad(SQUAD_WITH_BENCH_SIZE);
        }
        return squad;
    }

    public void setMySquadWithBench(String prefix, List<Integer> squad) {
        writeIntList(KEY_SQUAD_WITH_BENCH + prefix, squad);
    }

    /**
     * Null when no formation is stored for the prefix.
     */
    public String getSquadFormation(String prefix) {
        // Not mirrored in a field; each call reads the preferences.
        return prefs.getString(KEY_SQUAD_FORMATION + prefix, null);
    }

    public void setSquadFormation(String prefix, String formation) {
        prefs.edit().putString(KEY_SQUAD_FORMATION + prefix, formation).apply();
    }

    /**
     * 0 none, 1 started, 2 closed, 3 played, 4 claimed.
     */
    public int getDraftState() {
        return draftState;
    }

    public void setDraftState(int draftState) {
        this.draftState = draftState;
        prefs.edit().putInt(KEY_DRAFT_STATE, draftState).apply();
    }

    /**
     * -1 when no draft has been drawn.
     */
    public int getDraftSeed() {
        return draftSeed;
    }

    public void setDraftSeed(int draftSeed) {
        this.draftSeed = draftSeed;
        prefs.edit().putInt(KEY_DRAFT_SEED, draftSeed).apply();
    }

    public List<Integer> getDraftSquad() {
        // Returns the field itself, so a caller that changes the list changes memory without
        // saving it.
        return draftSquad;
    }

    public void setDraftSquad(List<Integer> draftSquad) {
        // Copied so that later changes to the caller's list do not reach the field; the stored
        // text is built from the same elements.
        this.draftSquad = new ArrayList<>(draftSquad);
        writeIntList(KEY_DRAFT_SQUAD, draftSquad);
    }

    public String getDraftSquadFormation() {
        return draftSquadFormation;
    }

    public void setDraftSquadFormation(String draftSquadFormation) {
        this.draftSquadFormation = draftSquadFormation;
        prefs.edit().putString(KEY_DRAFT_FORMATION, draftSquadFormation).apply();
    }

    public int getDraftManagerId() {
        return draftManagerId;
    }

    public void setDraftManagerId(int draftManagerId) {
        this.draftManagerId = draftManagerId;
        prefs.edit().putInt(KEY_DRAFT_MANAGER, draftManagerId).apply();
    }

    public String getDraftPrize1() {
        return draftPrize1;
    }

    public void setDraftPrize1(String draftPrize1) {
        this.draftPrize1 = draftPrize1;
        prefs.edit().putString(KEY_DRAFT_PRIZE1, draftPrize1).apply();
    }

    public String getDraftPrize2() {
        return draftPrize2;
    }

    public void setDraftPrize2(String draftPrize2) {
        this.draftPrize2 = draftPrize2;
        prefs.edit().putString(KEY_DRAFT_PRIZE2, draftPrize2).apply();
    }

    public String getDraftPrize3() {
        return draftPrize3;
    }

    public void setDraftPrize3(String draftPrize3) {
        this.draftPrize3 = draftPrize3;
        prefs.edit().putString(KEY_DRAFT_PRIZE3, draftPrize3).apply();
    }

    /**
     * One entry per draft match played, in order.
     */
    public List<Integer> getDraftMyGoals() {
        return draftMyGoals;
    }

    public List<Integer> getDraftOpponentGoals() {
        return draftOpponentGoals;
    }

    public void addMyDraftGoals(int goals) {
        // Appends and then rewrites the whole list as text. Example: goals 2 and then 1 are stored
        // as "2,1".
        draftMyGoals.add(goals);
        writeIntList(KEY_DRAFT_MY_GOALS, draftMyGoals);
    }

    public void addDraftOpponentGoals(int goals) {
        draftOpponentGoals.add(goals);
        writeIntList(KEY_DRAFT_OPPONENT_GOALS, draftOpponentGoals);
    }

    public void clearDraft() {
        // Each setter writes its own key, so the draft is cleared by several separate apply calls.
        setDraftState(0);
        setDraftSeed(-1);
        setDraftSquad(new ArrayList<Integer>());
        setDraftSquadFormation(null);
        setDraftManagerId(0);
        setDraftPrize1(null);
        setDraftPrize2(null);
        setDraftPrize3(null);
        // The goal lists are replaced rather than cleared, so a list a caller got earlier keeps
        // the old goals.
        draftMyGoals = new ArrayList<>();
        writeIntList(KEY_DRAFT_MY_GOALS, draftMyGoals);
        draftOpponentGoals = new ArrayList<>();
        writeIntList(KEY_DRAFT_OPPONENT_GOALS, draftOpponentGoals);
    }

    public void setPlayer(Player player) {
        // player must not be null. The values are lost when the process ends.
        playerId = player.getPlayerId();
        displayPlayerName = player.getDisplayName();
        imageIconUrl = player.getIconImageUrl();
    }

    /**
     * Null while the player is not signed in to Play Games.
     */
    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayPlayerName() {
        return displayPlayerName;
    }

    public String getImageIconUrl() {
        return imageIconUrl;
    }

    public boolean isCareerPlayerCreated() {
        return careerPlayerCreated;
    }

    public String getCareerName() {
        return careerName;
    }

    public String getCareerPosition() {
        return careerPosition;
    }

    public int getCareerNationId() {
        return careerNationId;
    }

    public int getCareerClubId() {
        return careerClubId;
    }

    public void setCareerName(String name) {
        careerName = name;
        prefs.edit().putString(KEY_CAREER_NAME, name).apply();
    }

    /**
     * Creates the career player under the name set before, at the given position.
     */
    public void createCareerPlayer(String position) {
        // Writes the position and the created flag in one edit. The name is whatever setCareerName
        // stored, which may still be null.
        careerPosition = position;
        careerPlayerCreated = true;
        prefs.edit().putString(KEY_CAREER_POSITION, position).putBoolean(KEY_CAREER_CREATED, true).apply();
    }

    public void changeCareerClubId(int clubId) {
        careerClubId = clubId;
        prefs.edit().putInt(KEY_CAREER_CLUB, clubId).apply();
    }

    public long getXP() {
        return xp;
    }

    public void addXP(long value) {
        xp += value;
        prefs.edit().putLong(KEY_XP, xp).apply();
    }

    public int getDivision() {
        return division;
    }

    /**
     * Removes the career player with its club, XP and division.
     */
    public void clearCareer() {
        // Removing the keys makes a later readState return the defaults, and the fields below are
        // set to the same defaults, so memory matches without rereading. FUT Champions counts and
        // the flag or badge are kept.
        prefs.edit().remove(KEY_CAREER_CREATED).remove(KEY_CAREER_NAME).remove(KEY_CAREER_POSITION)
                .remove(KEY_CAREER_NATION).remove(KEY_CAREER_CLUB).remove(KEY_XP).remove(KEY_DIVISION)
                .apply();
        careerPlayerCreated = false;
        careerName = null;
        careerPosition = null;
        careerNationId = DEFAULT_NATION_ID;
        careerClubId = DEFAULT_CLUB_ID;
        xp = 0;
        division = START_DIVISION;
    }

    public int getFutChampionsWins() {
        return futChampionsWins;
    }

    public int getFutChampionsLoses() {
        return futChampionsLoses;
    }

    public void increaseFutChampionsWins() {
        futChampionsWins++;
        prefs.edit().putInt(KEY_FUT_CHAMPIONS_WINS, futChampionsWins).apply();
    }

    public void increaseFutChampionsLoses() {
        futChampionsLoses++;
        prefs.edit().putInt(KEY_FUT_CHAMPIONS_LOSES, futChampionsLoses).apply();
    }

    public void clearFutChampions() {
        futChampionsWins = 0;
        futChampionsLoses = 0;
        // Both counts are written to 0 in one edit.
        prefs.edit().putInt(KEY_FUT_CHAMPIONS_WINS, 0).putInt(KEY_FUT_CHAMPIONS_LOSES, 0).apply();
    }

    public boolean isFutChampionsLocked() {
        // Not mirrored: read straight from the preferences with a default of true, so the mode
        // stays locked until setFutChampionsLocked(false) is called.
        return prefs.getBoolean(KEY_FUT_CHAMPIONS_LOCKED, true);
    }

    public void setFutChampionsLocked(boolean locked) {
        prefs.edit().putBoolean(KEY_FUT_CHAMPIONS_LOCKED, locked).apply();
    }

    /**
     * The tournament avatar: a nation flag id, or minus a club id for a badge. Until one is chosen
     * this is the default nation flag.
     */
    public int getFlagOrDefault() {
        return flagOrBadge;
    }

    public void setFlagOrBadge(int flagOrBadge) {
        this.flagOrBadge = flagOrBadge;
        prefs.edit().putInt(KEY_FLAG_OR_BADGE, flagOrBadge).apply();
    }

    private List<Integer> emptySquad(int size) {
        // nCopies gives an unchangeable list, so it is copied into an ArrayList that
        // setMySquadCard can change.
        return new ArrayList<>(Collections.nCopies(size, 0));
    }

    private List<Integer> readIntList(String key) {
        List<Integer> list = new ArrayList<>();
        // The default "" and a saved empty list both give an empty list. Every element must parse
        // as an int, which holds for text made by writeIntList.
        String value = prefs.getString(key, "");
        if (!value.isEmpty()) {
            for (String s : value.split(",")) {
                list.add(Integer.valueOf(s));
            }
        }
        return list;
    }

    private void writeIntList(String key, List<Integer> list) {
        // Joins the values with commas and no spaces. Example: [3, 0, 12] becomes "3,0,12", and an
        // empty list becomes "".
        StringBuilder sb = new StringBuilder();
        for (Integer i : list) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(i);
        }
        prefs.edit().putString(key, sb.toString()).apply();
    }
}
