/*
 * A view that draws a progress ring clockwise from the top; setProgress stores the swept angle and
 * redraws, and getProgressWithAnimation builds a 1.5-second animator that drives the angle to a
 * new value through that setter.
 */
package com.solvenix.dogefut20.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.solvenix.dogefut20.R;

/**
 * A ring drawn clockwise from the top; progress is the swept angle in degrees (0..360).
 */
public class CircleProgressBar extends View {

    private static final long ANIMATION_DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ResourcesCompat.getColor(getResources(), R.color.ColorAccent, null));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Not started: the caller schedules it.
     */
    public Animator getProgressWithAnimation(float progress) {
        // Both start and end values are passed, so ObjectAnimator needs no getter; it only has to
        // find setProgress by the property name "progress", and renaming that method would break
        // the animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        animator.setDuration(ANIMATION_DURATION);
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is one twentieth of the shorter side. The rectangle is inset by half the
        // stroke so the stroke is not clipped at the edges. Example: on a 200 x 200 view the
        // stroke is 10 and the rectangle runs from 5 to 195.
        float strokeWidth = Math.min(getWidth(), getHeight()) / 20f;
        paint.setStrokeWidth(strokeWidth);
        rect.set(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        // Canvas angles start at three o'clock and grow clockwise, so a start of -90 begins the
        // arc at the top.
        canvas.drawArc(rect, -90, progress, false, paint);
    }
}
