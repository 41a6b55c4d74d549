/*
 * Decodes GIF bytes with android.graphics.Movie and draws the current frame itself in onDraw,
 * centred and scaled to fit the view. setBytes loads the movie, startAnimation records a start
 * time, and each later draw picks its frame from the time elapsed and asks for another frame.
 * Until startAnimation runs, the first frame is shown still; clear() stops the loop and drops the
 * movie.
 */
package com.solvenix.dogefut20.gifs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays an animated GIF given as bytes, scaled to fit the view and looped until clear().
 */
public class GifImageView extends ImageView {

    /**
     * Used when the GIF reports no duration.
     */
    private static final int DEFAULT_DURATION = 1000;

    private Movie movie;
    private long startTime;
    private boolean animating;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Movie draws only on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBytes(byte[] bytes) {
        // Movie.decodeByteArray gives null for bytes it cannot decode, and onDraw then draws
        // nothing.
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        invalidate();
    }

    public void startAnimation() {
        if (movie == null) {
            return;
        }
        // uptimeMillis is monotonic, so frame times do not jump when the wall clock changes.
        startTime = SystemClock.uptimeMillis();
        animating = true;
        invalidate();
    }

    /**
     * Stops the animation and drops the GIF.
     */
    public void clear() {
        animating = false;
        movie = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero width or height would divide by zero in the scale below.
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
        // Elapsed time wraps at the duration: with a 1200 ms GIF and 2500 ms elapsed, the frame at
        // 100 ms is shown.
        movie.setTime(animating ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);

        // Fit inside the view keeping aspect: a 100x100 GIF in a 300x200 view gets scale min(3, 2)
        // = 2, is drawn 200x200 and shifted 50 px right and 0 down.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();

        // Each draw schedules the next, so the loop runs until clear() sets animating to false.
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
