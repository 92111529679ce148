/*
 * Turns the target about its vertical axis from -90 degrees, edge-on, to face-on; it leaves
 * visibility unchanged.
 */
package com.fentarel.android.flyingcamera.animator.impl;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.fentarel.android.flyingcamera.animator.BaseViewAnimator;

public class InvisToVisAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "rotationY", -90, 0));
    }
}
