package com.fentarel.android.flyingcamera.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Shows the view by shrinking it from four times its size to its own while it fades in.
 */
public class PuffInAnimation extends Animation {

    public PuffInAnimation(View view) {
        super(view);
    }

    @Override
    public AnimatorSet getAnimatorSet() {
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 4f, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 4f, 1f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        set.setInterpolator(interpolator);
        set.setDuration(duration);
        return set;
    }
}
