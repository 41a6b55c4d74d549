// Stand-in for Leonids (not served here): fades particles between two alpha values (0..255) over a time span; not the real library.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem;

public class AlphaModifier implements ParticleModifier {
    private final int initialValue;
    private final int finalValue;
    private final long startTime;
    private final long endTime;

    public AlphaModifier(int initialValue, int finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startTime = startMillis;
        this.endTime = endMillis;
    }

    @Override
    public void apply(ParticleSystem.Particle particle, long milliseconds) {
        float fraction = Math.max(0f, Math.min(1f, (milliseconds - startTime) / (float) (endTime - startTime)));
        particle.alpha = (int) (initialValue + (finalValue - initialValue) * fraction);
    }
}
