package com.solvenix.dogefut20.mycases;

/**
 * Owned, not yet opened packs of one code. id is the row of one of them.
 */
public class MyPack {
    public int id;
    public String caseCode;
    public int count;
}
