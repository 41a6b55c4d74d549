/*
 * Holds a position code and the display name shown in the position list.
 */
package com.solvenix.dogefut20.career;

public class PlayerPosition {
    public String code;
    public String name;

    public PlayerPosition(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
