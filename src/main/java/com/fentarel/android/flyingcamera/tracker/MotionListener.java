/*
 * Called after each recorded touch; its result becomes addEvent's return.
 */
package com.fentarel.android.flyingcamera.tracker;

public interface MotionListener {
	public boolean onMotionEvent();
}
