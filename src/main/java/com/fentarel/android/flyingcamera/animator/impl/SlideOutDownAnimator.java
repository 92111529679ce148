package com.fentarel.android.flyingcamera.animator.impl;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.fentarel.android.flyingcamera.animator.BaseViewAnimator;

public class SlideOutDownAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        // Sinks from its place to just below the parent's bottom edge; callers hide it in onEnd.
        int distance = ((ViewGroup) target.getParent()).getHeight() - target.getTop();
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "translationY", 0, distance));
    }
}
