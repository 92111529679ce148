/*
 * Returns a half-scale view from an offset toward the lower right of its parent back to its place
 * and full size. It runs its own 300 ms ObjectAnimator started directly from prepare. The target's
 * parent must be a ViewGroup.
 */
package com.fentarel.android.flyingcamera.animator.impl;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.fentarel.android.flyingcamera.animator.BaseViewAnimator;

public class SlideToCenterAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        // For a 1000 px parent and a 400 px target, x = 500 - 400/4 = 400; y uses heights the same
        // way.
        int x = ((ViewGroup) target.getParent()).getWidth() / 2 - target.getWidth() / 4;
        int y = ((ViewGroup) target.getParent()).getHeight() / 2 - target.getHeight() / 4;
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("translationX", x, 0);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("translationY", y, 0);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleX", (float) 0.5, 1);
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleY", (float) 0.5, 1);

        ObjectAnimator.ofPropertyValuesHolder(target, pvh1, pvh2, pvh3, pvh4).setDuration(300).start();
    }
}
