/*
 * Callback that receives the finished Animation once that animation ends.
 */
package com.fentarel.android.flyingcamera.animation;

public interface AnimationListener {
	public abstract void onAnimationEnd(Animation animation);
}
