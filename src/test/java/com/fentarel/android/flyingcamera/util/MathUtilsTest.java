package com.fentarel.android.flyingcamera.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathUtilsTest {

	private static int angle(int dx, int dy) {
		return MathUtils.getAngleCouvert(MathUtils.getRadian(new Point(100, 100), new Point(100 + dx, 100 + dy)));
	}

	@Test
	public void angleRunsCounterClockwiseFromRightOnScreen() {
		// Screen y grows downwards, so a knob above the centre is 90.
		assertEquals(0, angle(50, 0));
		assertEquals(90, angle(0, -50));
		assertEquals(180, angle(-50, 0));
		assertEquals(270, angle(0, 50));
		assertEquals(45, angle(50, -50));
		assertEquals(135, angle(-50, -50));
		assertEquals(225, angle(-50, 50));
		assertEquals(315, angle(50, 50));
		// Just below straight right rounds to 0, never 360 (the rockers' 360 branch means neutral).
		assertEquals(0, angle(500, 1));
	}

	@Test
	public void borderPointClampsTheTouchToTheRing() {
		Point centre = new Point(100, 100);
		assertEquals(new Point(100, 20), MathUtils.getBorderPoint(centre, new Point(100, -300), 80));
		assertEquals(new Point(148, 164), MathUtils.getBorderPoint(centre, new Point(400, 500), 80));
		assertEquals(50, MathUtils.getLength(0, 0, 30f, 40f));
	}

	@Test
	public void oneDecimalForMetricAndImperialValues() {
		// Settings show raw decimetres as metres, or as feet with the callers' factor.
		assertEquals("12.3", MathUtil.getDecimalFormat1(123 * 0.1));
		assertEquals("40.4", MathUtil.getDecimalFormat1(123 * 0.1 * 3.2808399200439453));
		assertEquals("-3.0", MathUtil.getDecimalFormat1(-30 / 10.0));
		assertEquals("0.3", MathUtil.getDecimalFormat1(0.25));
		assertEquals("1.5", MathUtils.getDecimalFormat1(1536 / 1024.0));
	}
}
