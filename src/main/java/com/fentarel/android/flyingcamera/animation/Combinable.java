/*
 * Contract for a chainable animation: the setters return an Animation for chaining, and
 * getAnimatorSet exposes the underlying Android AnimatorSet.
 */
package com.fentarel.android.flyingcamera.animation;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;

public interface Combinable {
    AnimatorSet getAnimatorSet();

    void animate();

    long getDuration();

    Animation setDuration(long duration);

    Animation setInterpolator(TimeInterpolator interpolator);

    Animation setListener(AnimationListener listener);
}
