/*
 * Builder over Animators: with picks the animation, duration and onEnd store settings, and playOn
 * makes a fresh animator, applies them and starts it on the view. A composer can be played more
 * than once, and each play gets its own animator.
 */
package com.fentarel.android.flyingcamera.animator;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Plays an {@link Animators} animation on a view:
 * {@code AnimatorUtils.with(Animators.FadeIn).duration(500).onEnd(callback).playOn(view)}.
 */
public class AnimatorUtils {

    public interface AnimatorCallback {
        void call(Animator animator);
    }

    public static AnimationComposer with(Animators animators) {
        return new AnimationComposer(animators);
    }

    public static final class AnimationComposer {

        private final Animators animators;
        /**
         * Stays 1000 ms unless duration is called.
         */
        private long duration = BaseViewAnimator.DURATION;
        private AnimatorCallback endCallback;

        private AnimationComposer(Animators animators) {
            this.animators = animators;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer onEnd(AnimatorCallback callback) {
            this.endCallback = callback;
            return this;
        }

        public void playOn(View target) {
            BaseViewAnimator animator = animators.getAnimator().setDuration(duration);
            if (endCallback != null) {
                // Copied to a final local so the anonymous listener can use it.
                final AnimatorCallback callback = endCallback;
                // Added before animate calls prepare, so it runs ahead of end listeners that
                // prepare adds, such as FadeOutAnimator's hiding step.
                animator.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        callback.call(animation);
                    }
                });
            }
            animator.animate(target);
        }
    }
}
