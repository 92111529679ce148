/*
 * Keeps one app-wide pitch value, initially 400, behind static accessors; the field itself is also
 * public.
 */
package com.fentarel.android.flyingcamera;

public class PitchValueConstants {


	public static int currentPitchValue = 400;

	public static int getPitchValue() {
		return currentPitchValue;
	}

	public static void setPitchValue(int value) {
		currentPitchValue = value;
	}

}
