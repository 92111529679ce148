package com.fentarel.android.flyingcamera.util;

import android.graphics.Point;

/**
 * Joystick geometry in screen coordinates (y grows downwards).
 */
public class MathUtils {

	public static String getDecimalFormat1(double value) {
		return MathUtil.getDecimalFormat1(value);
	}

	/**
	 * Distance between two points, rounded to whole pixels.
	 */
	public static int getLength(float x1, float y1, float x2, float y2) {
		return (int) Math.round(Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)));
	}

	/**
	 * Angle of b seen from a, in -PI..PI: 0 right, -PI/2 up, PI/2 down, PI left.
	 */
	public static float getRadian(Point a, Point b) {
		return (float) Math.atan2(b.y - a.y, b.x - a.x);
	}

	/**
	 * Radian from getRadian to whole degrees counter-clockwise from right, 0..359:
	 * right 0, up 90, left 180, down 270.
	 */
	public static int getAngleCouvert(float radian) {
		int angle = (int) Math.round(radian / Math.PI * 180);
		return angle <= 0 ? -angle : 360 - angle;
	}

	/**
	 * Point on the circle of the given radius around center, in the direction of touch.
	 */
	public static Point getBorderPoint(Point center, Point touch, int radius) {
		float radian = getRadian(center, touch);
		return new Point(center.x + (int) Math.round(radius * Math.cos(radian)),
				center.y + (int) Math.round(radius * Math.sin(radian)));
	}
}
