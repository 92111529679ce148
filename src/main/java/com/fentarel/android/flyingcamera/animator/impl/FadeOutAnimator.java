package com.fentarel.android.flyingcamera.animator.impl;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fentarel.android.flyingcamera.animator.BaseViewAnimator;

public class FadeOutAnimator extends BaseViewAnimator {

    @Override
    public void prepare(final View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0));
        // Hidden at the end so the faded view no longer takes taps, unless a fade-in started
        // meanwhile has already raised the alpha again.
        getAnimatorAgent().addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (target.getAlpha() == 0) {
                    target.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
