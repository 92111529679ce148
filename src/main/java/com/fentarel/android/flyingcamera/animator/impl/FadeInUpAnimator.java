/*
 * Fades the target in while it rises into place from one full height below, after making it
 * visible.
 */
package com.fentarel.android.flyingcamera.animator.impl;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.fentarel.android.flyingcamera.animator.BaseViewAnimator;

public class FadeInUpAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        if (target.getVisibility() != View.VISIBLE) {
            target.setVisibility(View.VISIBLE);
        }
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "translationY", target.getHeight(), 0));
    }
}
