package com.solvenix.dogefut20.view;

/**
 * Position and size of a view, in pixels.
 */
public class ViewBounds {

    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public ViewBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
