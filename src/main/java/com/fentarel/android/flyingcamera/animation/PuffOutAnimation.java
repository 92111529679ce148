package com.fentarel.android.flyingcamera.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Hides the view by growing it to four times its size while it fades out. At the end the view is
 * INVISIBLE with scale and alpha back to 1, ready to be shown again.
 */
public class PuffOutAnimation extends Animation {

    public PuffOutAnimation(View view) {
        super(view);
    }

    @Override
    public AnimatorSet getAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 4f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 4f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f));
        set.setInterpolator(interpolator);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.INVISIBLE);
                view.setScaleX(1f);
                view.setScaleY(1f);
                view.setAlpha(1f);
            }
        });
        return set;
    }
}
