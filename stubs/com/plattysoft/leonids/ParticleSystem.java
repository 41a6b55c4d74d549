// Stand-in for Leonids (not served here): draws the particle drawable in an overlay of the parent
// view, moving, turning, scaling and fading each particle as configured, and removes the overlay once
// the last particle has lived its time; not the real library.
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final Random random = new Random();
    private final ViewGroup parent;
    private final Drawable drawable;
    private final int maxParticles;
    private final long timeToLive;
    private final float dp;
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();

    private float speedMin, speedMax, angleMin, angleMax;
    private float[] speedComponents;
    private float scaleMin = 1f, scaleMax = 1f;
    private float rotationMin, rotationMax, rotationSpeedMin, rotationSpeedMax;
    private float accelerationX, accelerationY;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator;

    private View overlay;
    private ValueAnimator animator;
    private int[] emitter;
    private int emitterWidth, emitterHeight, gravity;
    private float perMillisecond;
    private long emitUntil, emitted;

    /** One particle; modifiers change its alpha (0..255) and scale. */
    public static class Particle {
        public int alpha = 255;
        public float scale;
        float x, y, speedX, speedY, rotation, rotationSpeed;
        long born;
    }

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this(activity, maxParticles, drawableResId, timeToLive, android.R.id.content);
    }

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive, int parentViewId) {
        this.parent = activity.findViewById(parentViewId);
        this.drawable = activity.getResources().getDrawable(drawableResId, activity.getTheme());
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.dp = activity.getResources().getDisplayMetrics().density;
    }

    /** Speed in dp per millisecond, in any direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
    }

    /** Angles in degrees, 0 to the right and 90 downwards. */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        this.speedComponents = null;
        return this;
    }

    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        this.speedComponents = new float[]{speedMinX, speedMaxX, speedMinY, speedMaxY};
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        this.rotationMin = minAngle;
        this.rotationMax = maxAngle;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.rotationSpeedMin = minRotationSpeed;
        this.rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.scaleMin = minScale;
        this.scaleMax = maxScale;
        return this;
    }

    /** dp per square millisecond, in the direction of the angle (degrees). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        this.accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    /** Particles fade to nothing over the last milliseconds of their life. */
    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        this.fadeOutMillis = millisecondsBeforeEnd;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
        emitWithGravity(emitter, Gravity.CENTER, particlesPerSecond, emittingTime);
    }

    /** Emits from the edge of the emitter that the gravity names, or from its centre. */
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond, int emittingTime) {
        start(emitter, gravity, particlesPerSecond / 1000f, emittingTime);
    }

    public void oneShot(View emitter, int numParticles) {
        start(emitter, Gravity.CENTER, 0, 0);
        if (animator == null) {
            return;
        }
        for (int i = 0; i < numParticles && particles.size() < maxParticles; i++) {
            particles.add(newParticle(0));
        }
    }

    public void stopEmitting() {
        emitUntil = 0;
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void start(View emitterView, int gravity, float perMillisecond, long emittingTime) {
        if (parent == null || emitterView == null || animator != null) {
            return;
        }
        int[] parentLocation = new int[2];
        emitter = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitterView.getLocationInWindow(emitter);
        emitter[0] -= parentLocation[0];
        emitter[1] -= parentLocation[1];
        emitterWidth = emitterView.getWidth();
        emitterHeight = emitterView.getHeight();
        this.gravity = gravity;
        this.perMillisecond = perMillisecond;
        this.emitUntil = emittingTime;

        overlay = new View(parent.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawParticles(canvas);
            }
        };
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(emittingTime + timeToLive);
        animator.addUpdateListener(animation -> update(animation.getCurrentPlayTime()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                particles.clear();
                parent.removeView(overlay);
            }
        });
        animator.start();
    }

    private void update(long now) {
        while (now < emitUntil && emitted < now * perMillisecond && particles.size() < maxParticles) {
            particles.add(newParticle(now));
            emitted++;
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle particle = it.next();
            long age = now - particle.born;
            if (age > timeToLive) {
                it.remove();
                continue;
            }
            particle.alpha = 255;
            for (ParticleModifier modifier : modifiers) {
                modifier.apply(particle, age);
            }
            if (fadeOutMillis > 0 && age > timeToLive - fadeOutMillis) {
                float fraction = (age - (timeToLive - fadeOutMillis)) / (float) fadeOutMillis;
                particle.alpha = (int) (particle.alpha * (1 - fadeOutInterpolator.getInterpolation(fraction)));
            }
        }
        overlay.invalidate();
    }

    private Particle newParticle(long now) {
        Particle particle = new Particle();
        particle.born = now;
        particle.x = emitter[0] + emitterWidth / 2f;
        particle.y = emitter[1] + emitterHeight / 2f;
        // Only TOP and BOTTOM are read here, so a LEFT or RIGHT gravity emits from the centre of
        // the emitter. Leonids emits from that side edge.
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM || vertical == Gravity.TOP) {
            particle.x = emitter[0] + random.nextFloat() * emitterWidth;
            particle.y = emitter[1] + (vertical == Gravity.BOTTOM ? emitterHeight : 0);
        }
        if (speedComponents != null) {
            particle.speedX = between(speedComponents[0], speedComponents[1]) * dp;
            particle.speedY = between(speedComponents[2], speedComponents[3]) * dp;
        } else {
            double angle = Math.toRadians(between(angleMin, angleMax));
            float speed = between(speedMin, speedMax) * dp;
            particle.speedX = (float) (speed * Math.cos(angle));
            particle.speedY = (float) (speed * Math.sin(angle));
        }
        particle.scale = between(scaleMin, scaleMax);
        particle.rotation = between(rotationMin, rotationMax);
        particle.rotationSpeed = between(rotationSpeedMin, rotationSpeedMax);
        return particle;
    }

    private void drawParticles(Canvas canvas) {
        long now = animator == null ? 0 : animator.getCurrentPlayTime();
        int halfWidth = drawable.getIntrinsicWidth() / 2;
        int halfHeight = drawable.getIntrinsicHeight() / 2;
        for (Particle particle : particles) {
            long age = now - particle.born;
            float x = particle.x + particle.speedX * age + accelerationX * dp * age * age / 2;
            float y = particle.y + particle.speedY * age + accelerationY * dp * age * age / 2;
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(particle.rotation + particle.rotationSpeed * age / 1000f);
            canvas.scale(particle.scale, particle.scale);
            drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            drawable.setAlpha(Math.max(0, Math.min(255, particle.alpha)));
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
