/*
 * Debounces taps: returns true within 500 ms of the last accepted call, and rejected calls keep
 * that time unchanged.
 */
package com.fentarel.android.flyingcamera.fpv.utils;

public class FastClickUtils {

	private static long lastClickTime;

	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
