/*
 * Offers five fixed timelapse intervals, from 2000 to 20000 milliseconds, each read back in
 * milliseconds through millisecond().
 */
package com.fentarel.android.sdk.camera;

public enum TimelapseMillisecond {
	TimelapseMillisecond_2000 (2000),
	TimelapseMillisecond_5000 (5000),
	TimelapseMillisecond_10000 (10000),
	TimelapseMillisecond_15000 (15000),
	TimelapseMillisecond_20000 (20000),
	;

	private final int millisecond;
	private TimelapseMillisecond(int ms) {
		millisecond = ms;
	}

	public final int millisecond() {
		return millisecond;
	}
}
