/*
 * Turns the text a player types as a redeem code into a reward entry. getGameCodes builds a new
 * map from code text to GameCode on each call. checkCode looks the typed text up in that map,
 * first by the part before the first "X" and then by the whole text. A public entry matches as it
 * is. An entry flagged private matches only when the typed text equals what generateCode derives
 * from that code and the device id.
 */
package com.solvenix.dogefut20.codes;

import com.solvenix.dogefut20.cards.PackReward;
import com.solvenix.dogefut20.utils.SimpleHash;

import java.util.HashMap;
import java.util.Map;

public class CodesUtils {

    /**
     * The builders in this class produce only two of these kinds: SC for coin codes and PACK for
     * pack codes.
     */
    public static enum GameCodeKind {
        CARD, SC, REUSABLE_PACK, WC_PACK, PACK, SPECIAL, MISSION, DEVTOUR, HIDDEN_SBC, TRUENAMES, DOGENAMES
    }

    /**
     * Each constructor sets only one of value and valueStr and leaves the other null.
     */
    public static class GameCode {
        public String code;
        public GameCodeKind gameCodeKind;
        public boolean isPrivate;
        public Integer value;
        public String valueStr;

        GameCode(String code, GameCodeKind gameCodeKind, boolean isPrivate, Integer value) {
            this.code = code;
            this.gameCodeKind = gameCodeKind;
            this.isPrivate = isPrivate;
            this.value = value;
        }

        GameCode(String code, GameCodeKind gameCodeKind, boolean isPrivate, String valueStr) {
            this.code = code;
            this.gameCodeKind = gameCodeKind;
            this.isPrivate = isPrivate;
            this.valueStr = valueStr;
        }
    }

    /**
     * The map is built anew on each call, so callers may change it freely, and checkCode builds it
     * up to twice per check. A repeated key would replace the earlier entry, but every key listed
     * is distinct.
     */
    public static Map<String, GameCode> getGameCodes() {
        Map<String, GameCode> gameCodes = new HashMap<>();
        addPublicMoneyCode(gameCodes, "20START", 50000);
        addPublicMoneyCode(gameCodes, "MONEY20", 40000);
        addPublicMoneyCode(gameCodes, "COINS4YOU", 50000);
        addPublicPackCode(gameCodes, "PACK82", PackReward.PLUS_82);
        addPublicPackCode(gameCodes, "82PLUS", PackReward.PLUS_82);
        addPublicPackCode(gameCodes, "STARTPACK", PackReward.PLUS_82);
        addPublicPackCode(gameCodes, "FIRST83", PackReward.PLUS_83);
        addPublicPackCode(gameCodes, "PICK", PackReward.PICK_CODE);
        addPublicPackCode(gameCodes, "MEGA82PLUS", PackReward.PLUS_82);
        addPublicPackCode(gameCodes, "83NOW", PackReward.PLUS_83);
        addPublicPackCode(gameCodes, "PACK1", PackReward.CLUB);
        addPublicPackCode(gameCodes, "PACK2", PackReward.CLUB);
        addPublicPackCode(gameCodes, "PACK3", PackReward.CLUB);
        addPublicPackCode(gameCodes, "PACK4", PackReward.CLUB);
        addPublicPackCode(gameCodes, "PACK5", PackReward.CLUB);
        addPublicPackCode(gameCodes, "PACK6", PackReward.CLUB);
        addPublicPackCode(gameCodes, "PACK7", PackReward.CLUB);
        return gameCodes;
    }

    /**
     * Registers a non-private coin code, with the amount stored in value.
     */
    private static void addPublicMoneyCode(Map<String, GameCode> gameCodes, String code, int value) {
        GameCode gameCode = new GameCode(code, GameCodeKind.SC, false, value);
        gameCodes.put(gameCode.code, gameCode);
    }

    /**
     * Registers a non-private pack code that carries the reward's pack code. Several codes can
     * share one reward, for example PACK1 to PACK7 all give CLUB.
     */
    private static void addPublicPackCode(Map<String, GameCode> gameCodes, String code, PackReward packReward) {
        GameCode gameCode = new GameCode(code, GameCodeKind.PACK, false, packReward.getPackCode());
        gameCodes.put(gameCode.code, gameCode);
    }

    /**
     * enteredText must not be null, since it is uppercased first. The method returns null when no
     * entry accepts the text.
     */
    public static GameCode checkCode(String enteredText, String deviceId) {
        enteredText = enteredText.toUpperCase();
        int xcharater = enteredText.indexOf("X");
        String code;
        // Everything from the first X onward is cut off to get the base code. For example,
        // "20startx1" becomes "20STARTX1", the X sits at index 7, and the base is "20START".
        if (xcharater != -1) {
            code = enteredText.substring(0, xcharater);
        } else {
            code = enteredText;
        }
        GameCode gameCode = getGameCodes().get(code);
        // When no entry has the base code, the lookup is retried with the full text, which covers
        // codes that contain an X themselves. A private entry found this way is refused, because
        // its check works only through the base code.
        if (gameCode == null) {
            gameCode = getGameCodes().get(enteredText);
            if (gameCode == null) {
                return null;
            }
            if (!gameCode.isPrivate) {
                return gameCode;
            } else {
                return null;
            }
        } else {
            // A public code ignores any suffix, so "20STARTX1" redeems exactly like "20START".
            if (!gameCode.isPrivate) {
                return gameCode;
            } else {
                // For a private code, the whole typed text, suffix included, must equal the code
                // derived from the base and this device id.
                String calculatedCode = generateCode(code, deviceId);
                if (!calculatedCode.equals(enteredText)) {
                    return null;
                } else {
                    return gameCode;
                }
            }
        }
    }

    /**
     * Returns the code, then "X", then the first five characters of the hash of the code and the
     * uppercased device id, all uppercased. The hash string must have at least five characters, or
     * substring throws. checkCode compares typed text against this result, so the two methods must
     * stay in step.
     */
    public static String generateCode(String code, String deviceId) {
        String result = SimpleHash.calcHash(code + deviceId.toUpperCase()).substring(0, 5);
        result = code + "X" + result;
        return result.toUpperCase();
    }
}
