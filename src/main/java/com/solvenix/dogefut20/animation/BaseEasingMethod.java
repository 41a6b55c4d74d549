package com.solvenix.dogefut20.animation;

import android.animation.TypeEvaluator;

/**
 * Evaluator for easing curves. The animator's fraction becomes a time between 0 and the duration,
 * and the subclass computes the value from that time, the start value, the change (end minus
 * start) and the duration.
 */
public abstract class BaseEasingMethod implements TypeEvaluator<Number> {
    protected float mDuration;

    public BaseEasingMethod(float duration) {
        mDuration = duration;
    }

    @Override
    public final Float evaluate(float fraction, Number startValue, Number endValue) {
        float start = startValue.floatValue();
        return calculate(mDuration * fraction, start, endValue.floatValue() - start, mDuration);
    }

    public abstract Float calculate(float currentTime, float startValue, float endValue, float duration);
}
