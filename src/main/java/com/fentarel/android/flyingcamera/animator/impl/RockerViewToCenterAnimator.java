/*
 * Returns a shrunken view from the lower right of its parent back to its laid-out place and full
 * size. It builds and starts its own 300 ms ObjectAnimator inside prepare instead of adding to
 * getAnimatorAgent. The target must have a ViewGroup parent, since the offsets come from the
 * parent's size.
 */
package com.fentarel.android.flyingcamera.animator.impl;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.fentarel.android.flyingcamera.animator.BaseViewAnimator;

public class RockerViewToCenterAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
    	// Start offset towards the lower right at 30% scale, then return to the original place and size
    	int x = ((ViewGroup) target.getParent()).getWidth() / 2 - target.getWidth() * 3 / 20;
        // For a 1000 px wide parent and a 400 px wide target, x = 500 - 400*3/20 = 500 - 60 = 440;
        // y uses the same formula with heights.
        int y = ((ViewGroup) target.getParent()).getHeight() / 2 - target.getHeight() * 3 / 20;
        
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("translationX", x, 0);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("translationY", y, 0);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleX", (float) 0.3, 1);
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleY", (float) 0.3, 1);

        ObjectAnimator.ofPropertyValuesHolder(target, pvh1, pvh2, pvh3, pvh4).setDuration(300).start();
    }
}
