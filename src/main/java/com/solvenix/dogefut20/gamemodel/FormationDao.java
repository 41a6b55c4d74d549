package com.solvenix.dogefut20.gamemodel;

import java.util.Map;

/**
 * Formations read from sb.json, by name.
 */
public class FormationDao {

    private Map<String, SBFormation> formations;

    public FormationDao(Map<String, SBFormation> formations) {
        this.formations = formations;
    }

    /**
     * An unknown name gives null.
     */
    public SBFormation get(String name) {
        return formations.get(name);
    }
}
