/*
 * Moves a view toward the lower right of its parent while halving its scale. It is the reverse of
 * SlideToCenterAnimator, using the same offset formula in its own 300 ms animator.
 */
package com.fentarel.android.flyingcamera.animator.impl;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.fentarel.android.flyingcamera.animator.BaseViewAnimator;

public class SlideToRightAndBottomAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        int x = ((ViewGroup) target.getParent()).getWidth() / 2 - target.getWidth() / 4;
        int y = ((ViewGroup) target.getParent()).getHeight() / 2 - target.getHeight() / 4;
        // A single value animates from the current translation, so a view already offset travels
        // only the remaining distance to x.
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("translationX", x);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("translationY", y);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleX", 1, (float) 0.5);
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleY", 1, (float) 0.5);

        ObjectAnimator.ofPropertyValuesHolder(target, pvh1, pvh2, pvh3, pvh4).setDuration(300).start();
    }
}
