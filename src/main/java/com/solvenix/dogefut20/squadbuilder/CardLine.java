package com.solvenix.dogefut20.squadbuilder;

/**
 * One chemistry link drawn between the centres of two squad cards, in the coordinates of the view
 * that draws it.
 */
public class CardLine {
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public int color;

    public CardLine(float x1, float y1, float x2, float y2, int color) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color = color;
    }
}
