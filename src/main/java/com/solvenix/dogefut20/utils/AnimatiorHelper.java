package com.solvenix.dogefut20.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Ready-made view animators. Only createTadaAnimatorSetAndStart starts its animator.
 */
public class AnimatiorHelper {

    public static Animator createFadeInAnimator(View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * All views fade in at the same time.
     */
    public static Animator getFadeInTogetherAnimator(long duration, View... views) {
        Animator[] animators = new Animator[views.length];
        for (int i = 0; i < views.length; i++) {
            animators[i] = createFadeInAnimator(views[i], duration);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * A short up-and-down shake; the amplitude is 1% of the given height.
     */
    public static Animator createShakeAnimator(View view, int height) {
        float d = height * 0.01f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, d, -d, d, -d, d / 2, -d / 2, 0);
        animator.setDuration(500);
        return animator;
    }

    /**
     * Shrinks, then grows while wobbling, then settles back (1 s).
     */
    public static Animator createTadaAnimatorSetAndStart(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -3f, -3f, 3f, -3f, 3f, -3f, 3f, -3f, 0f)
        );
        animatorSet.setDuration(1000);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Fades between full and faint until the view's animation is cleared.
     */
    public static Animation createBlinkAnimation() {
        Animation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }
}
