package com.fentarel.android.flyingcamera.animator.impl;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.fentarel.android.flyingcamera.animator.BaseViewAnimator;

public class SlideInUpAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        // Rises from just below the parent's bottom edge to its place; visibility is left to the
        // caller. A view not laid out yet (top 0) starts one parent height down.
        int distance = ((ViewGroup) target.getParent()).getHeight() - target.getTop();
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "translationY", distance, 0));
    }
}
