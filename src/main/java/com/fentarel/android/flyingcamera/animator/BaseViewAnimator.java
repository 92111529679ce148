package com.fentarel.android.flyingcamera.animator;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * One play of one animation: prepare fills the agent set for the target, animate runs it.
 * Subclasses that start their own animator in prepare leave the agent empty.
 */
public abstract class BaseViewAnimator {

    public static final long DURATION = 1000;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    private long mDuration = DURATION;

    public abstract void prepare(View target);

    public void animate(View target) {
        prepare(target);
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    public BaseViewAnimator setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorSet.addListener(listener);
    }

    protected AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }
}
