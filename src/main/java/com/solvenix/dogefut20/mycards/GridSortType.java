/*
 * Sort columns for the cards grid, each holding a short label string resource and a longer
 * description resource. GridFilterSort puts the label in a list row and the description in the
 * row's count text.
 */
package com.solvenix.dogefut20.mycards;

import com.solvenix.dogefut20.R;

public enum GridSortType {
    /**
     * OVR reuses the overall string as its description.
     */
    OVR(R.string.ovr, R.string.overall),
    PAC(R.string.pac, R.string.pac_desc),
    PHY(R.string.phy, R.string.phy_desc),
    PAS(R.string.pas, R.string.pas_desc),
    SHO(R.string.sho, R.string.sho_desc),
    DEF(R.string.def, R.string.def_desc),
    DRI(R.string.dri, R.string.dri_desc),
    ;

    private final int resId;
    private final int descResId;

    GridSortType(int resId, int descResId) {
        this.resId = resId;
        this.descResId = descResId;
    }

    public int getResId() {
        return resId;
    }

    public int getDescResId() {
        return descResId;
    }
}
