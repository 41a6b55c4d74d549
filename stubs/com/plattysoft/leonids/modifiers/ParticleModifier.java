// Stand-in for Leonids (not served here): a change applied to each particle over its life; not the real library.
package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.ParticleSystem;

public interface ParticleModifier {
    void apply(ParticleSystem.Particle particle, long milliseconds);
}
