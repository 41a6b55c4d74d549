package com.solvenix.dogefut20.gamemodel;

/**
 * The pitch layout resource that holds the position slots of one formation.
 */
public class FormationInfo {

    private int layoutId;

    public FormationInfo(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
