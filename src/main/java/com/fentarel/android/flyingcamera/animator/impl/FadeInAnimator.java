/*
 * Makes the target visible first, since fading alpha from 0 to 1 on a hidden view would show
 * nothing, then adds the fade to getAnimatorAgent.
 */
package com.fentarel.android.flyingcamera.animator.impl;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.fentarel.android.flyingcamera.animator.BaseViewAnimator;

public class FadeInAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        if (target.getVisibility() != View.VISIBLE) {
            target.setVisibility(View.VISIBLE);
        }
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1));
    }
}
