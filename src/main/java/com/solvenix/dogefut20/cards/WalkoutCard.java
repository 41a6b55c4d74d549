package com.solvenix.dogefut20.cards;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.solvenix.dogefut20.gamemodel.CardType;

/**
 * Text, numbers and images of the best card of a pack, gathered once for the walkout animation.
 */
public class WalkoutCard {
    public String position;
    public String name;
    public String clubCode;
    public int overall;
    public int pac;
    public int dri;
    public int sho;
    public int def;
    public int pas;
    public int phy;
    public int cardDrawableId;
    public CardType cardType;
    public Drawable photoDrawable;
    public Drawable packDrawable;
    public Drawable smallFlagDrawable;
    public Drawable bigFlagDrawable;
    public Drawable clubDrawable;
    public Drawable screen1Drawable;
    public Drawable screen2Drawable;
    public Bitmap packBitmap;
    public Bitmap bigFlagBitmap;
    public Bitmap clubBitmap;

    public boolean isGoalkeeper() {
        return "GK".equals(position);
    }

    /**
     * The same threshold as PackOpen20Fragment: an overall of 83 or more walks out.
     */
    public boolean isWalkout() {
        return overall >= 83;
    }
}
