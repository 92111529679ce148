package com.fentarel.android.flyingcamera.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MathUtil {

	/**
	 * One decimal place, half up: 3.25 gives "3.3", -3 gives "-3.0".
	 */
	public static String getDecimalFormat1(double value) {
		DecimalFormat format = new DecimalFormat("0.0");
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(value);
	}
}
