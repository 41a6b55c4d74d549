/*
 * Sets a quintic ease-out evaluator of the given duration on the animator and returns that same
 * animator for chaining.
 */
package com.solvenix.dogefut20.animation;

import android.animation.ValueAnimator;

public class Glider {

    public static ValueAnimator glide(float duration, ValueAnimator animator) {
        animator.setEvaluator(new QuintEaseOut(duration));

        return animator;
    }

}
