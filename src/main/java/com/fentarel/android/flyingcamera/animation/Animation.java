/*
 * Base of the view animations. A subclass builds an AnimatorSet from the shared view, interpolator
 * and duration, and animate starts it, first adding the end callback when a listener is set. The
 * setters return this, so calls chain.
 */
package com.fentarel.android.flyingcamera.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A view animation built by the subclass's getAnimatorSet; animate plays it and then tells the
 * listener.
 */
public abstract class Animation implements Combinable {

    protected final View view;
    /**
     * The defaults ease in and out over 500 ms. The Puff subclasses read both values when they
     * build their set, so a change affects only the next animate.
     */
    protected TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    protected long duration = 500;
    private AnimationListener listener;

    public Animation(View view) {
        this.view = view;
    }

    @Override
    public void animate() {
        // The Puff subclasses build a new set on each call, so the same Animation can be played
        // again.
        AnimatorSet set = getAnimatorSet();
        if (listener != null) {
            // Added after the subclass's own listeners, so their end work is done first.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    listener.onAnimationEnd(Animation.this);
                }
            });
        }
        set.start();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public Animation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public Animation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    @Override
    public Animation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }
}
