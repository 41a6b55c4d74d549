package com.solvenix.dogefut20.gamemodel;

import java.util.List;

/**
 * A squad builder formation. positionsNames keeps every name from sb.json, positions only the
 * first 11 with their chemistry links.
 */
public class SBFormation {
    public String name;
    public List<String> positionsNames;
    public List<SBPosition> positions;
}
