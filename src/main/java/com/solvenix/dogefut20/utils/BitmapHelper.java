package com.solvenix.dogefut20.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapHelper {

    /**
     * A new, horizontally mirrored copy of the bitmap.
     */
    public static Bitmap flipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
