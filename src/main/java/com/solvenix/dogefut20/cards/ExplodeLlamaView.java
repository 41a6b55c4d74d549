/*
 * Draws a bitmap at a fixed offset until explode replaces it with a 20 by 20 grid of square
 * pieces, each coloured by the pixel at its cell's centre. A ValueAnimator then runs progress from
 * 0 to 1 over 1200 ms, and onDraw moves every piece along its precomputed offset scaled by
 * progress, fading it out and shrinking it to half size. Whether bitmap or pieces is set decides
 * what onDraw shows, and explode does nothing unless init has supplied a bitmap.
 */
package com.solvenix.dogefut20.cards;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

/**
 * Shows a bitmap and can burst it into square pieces that fly away from a point and fade out.
 */
public class ExplodeLlamaView extends View {

    private static final int PIECES_PER_SIDE = 20;
    private static final long EXPLODE_DURATION = 1200;

    private final Paint paint = new Paint();
    private final Random random = new Random();

    private Bitmap bitmap;
    private int left;
    private int top;

    private Piece[] pieces;
    private float progress;

    public ExplodeLlamaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bitmap is drawn whole with its top left corner at (left, top) until explode is called.
     */
    public void init(int left, int top, Bitmap bitmap) {
        this.left = left;
        this.top = top;
        this.bitmap = bitmap;
        this.pieces = null;
        invalidate();
    }

    /**
     * Cuts the bitmap into pieces that fly outwards from (cx, cy), the further the faster.
     */
    public void explode(int cx, int cy) {
        if (bitmap == null) {
            return;
        }
        // Integer division can give 0 for a bitmap under 20 pixels on a side, so the size is
        // clamped to 1; a 10 pixel wide bitmap then gets 1 pixel wide pieces.
        int pieceWidth = Math.max(1, bitmap.getWidth() / PIECES_PER_SIDE);
        int pieceHeight = Math.max(1, bitmap.getHeight() / PIECES_PER_SIDE);
        // Each piece travels between 0.5 and 1.5 times the larger side of the view, picked at
        // random.
        float maxDistance = Math.max(getWidth(), getHeight());
        pieces = new Piece[PIECES_PER_SIDE * PIECES_PER_SIDE];
        int n = 0;
        for (int row = 0; row < PIECES_PER_SIDE; row++) {
            for (int col = 0; col < PIECES_PER_SIDE; col++) {
                Piece piece = new Piece();
                // Clamping keeps getPixel in range when the bitmap is smaller than the grid; in
                // the 10 pixel case, columns 10 to 19 all sample the last column.
                int x = Math.min(col * pieceWidth, bitmap.getWidth() - 1);
                int y = Math.min(row * pieceHeight, bitmap.getHeight() - 1);
                piece.color = bitmap.getPixel(Math.min(x + pieceWidth / 2, bitmap.getWidth() - 1),
                        Math.min(y + pieceHeight / 2, bitmap.getHeight() - 1));
                piece.x = left + x;
                piece.y = top + y;
                // Pieces are square at the larger cell side, so cells that are not square overlap
                // their neighbours.
                piece.size = Math.max(pieceWidth, pieceHeight);
                float dx = piece.x - cx;
                float dy = piece.y - cy;
                // A piece that starts exactly on (cx, cy) would divide by zero; with the length
                // held at 1 its offset is 0 and it stays put. Other pieces get a unit direction
                // times a random distance, so how far a piece flies does not depend on how far it
                // starts from the burst point.
                float length = (float) Math.max(1, Math.sqrt(dx * dx + dy * dy));
                float distance = maxDistance * (0.5f + random.nextFloat());
                piece.dx = dx / length * distance;
                piece.dy = dy / length * distance;
                pieces[n++] = piece;
            }
        }
        // Dropping the bitmap makes onDraw switch to the pieces; only init brings a whole bitmap
        // back.
        bitmap = null;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(EXPLODE_DURATION);
        // Progress rises fast at first and slowly near the end, so pieces both fly and fade
        // quickly early on.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, left, top, null);
        } else if (pieces != null && progress < 1f) {
            for (Piece piece : pieces) {
                // Fully transparent pixels produce no piece on screen.
                if (Color.alpha(piece.color) == 0) {
                    continue;
                }
                paint.setColor(piece.color);
                // setColor already set the alpha, so this overrides it with the faded value: alpha
                // 255 at progress 0.5 gives 127.
                paint.setAlpha((int) (Color.alpha(piece.color) * (1f - progress)));
                float x = piece.x + piece.dx * progress;
                float y = piece.y + piece.dy * progress;
                // At progress 1 a piece would be half its starting size.
                float size = piece.size * (1f - progress / 2f);
                canvas.drawRect(x, y, x + size, y + size, paint);
            }
        }
    }

    private static class Piece {
        int color;
        float x;
        float y;
        float size;
        float dx;
        float dy;
    }
}
