/*
 * Moves a view toward the lower right of its parent while shrinking it to 30% scale, in its own
 * 300 ms ObjectAnimator started from prepare. It is the mirror of RockerViewToCenterAnimator: for
 * the same sizes both produce the same offset.
 */
package com.fentarel.android.flyingcamera.animator.impl;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.fentarel.android.flyingcamera.animator.BaseViewAnimator;

public class RockerViewToRightAndBottomAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
    	// For a 1000 px parent and a 400 px target, x = 500 - 200 + 200*7/10 = 440.
    	int x = ((ViewGroup) target.getParent()).getWidth() / 2 - target.getWidth() / 2 + target.getWidth() / 2 * 7 / 10;
        int y = ((ViewGroup) target.getParent()).getHeight() / 2 - target.getHeight() / 2 + target.getHeight() / 2 * 7 / 10;
        // A single value makes the translation run from the view's current translation to the
        // computed offset.
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("translationX", x);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("translationY", y);
        PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("scaleX", 1, (float) 0.3);
        PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("scaleY", 1, (float) 0.3);

        ObjectAnimator.ofPropertyValuesHolder(target, pvh1, pvh2, pvh3, pvh4).setDuration(300).start();
    }
}
