// Stand-in for Leonids (not served here): scales particles between two values over a time span; not the real library.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem;

public class ScaleModifier implements ParticleModifier {
    private final float initialValue;
    private final float finalValue;
    private final long startTime;
    private final long endTime;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startTime = startMillis;
        this.endTime = endMillis;
    }

    @Override
    public void apply(ParticleSystem.Particle particle, long milliseconds) {
        float fraction = Math.max(0f, Math.min(1f, (milliseconds - startTime) / (float) (endTime - startTime)));
        particle.scale = initialValue + (finalValue - initialValue) * fraction;
    }
}
