package com.solvenix.dogefut20.gamemodel;

import java.util.List;

/**
 * One slot of a formation. positionNum is 1-based, and links holds the numbers of the slots it is
 * linked to for chemistry.
 */
public class SBPosition {
    public int positionNum;
    public String positionName;
    public List<Integer> links;
}
