/*
 * Quintic ease-out timing curve that moves fast at the start and slows sharply toward the end.
 */
package com.solvenix.dogefut20.animation;

public class QuintEaseOut extends BaseEasingMethod {
    public QuintEaseOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float currentTime, float startValue, float endValue, float duration) {
        // Gives startValue at time 0 and startValue+endValue at duration; at half time (0.5-1)^5+1
        // = 0.96875, so 96.875% of endValue is already added.
        return endValue * ((currentTime / duration - 1) * (currentTime / duration - 1) * (currentTime / duration - 1) * (currentTime / duration - 1) * (currentTime / duration - 1) + 1) + startValue;
    }
}
