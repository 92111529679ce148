/*
 * Gives a named constant to each of the eight integer icon positions in FloatWindowConfig. value()
 * returns that integer, which is what MyWindowManager's placement switch compares
 * FloatWindowConfig.ICON_LOCATION against.
 */
package com.xj.gamesir.sdk.floatwindow;

/**
 * Where the floating connect icon sits; value() is the matching FloatWindowConfig.ICON_LOCATION_*.
 */
public enum IconLocation {
	TOP_LEFT(FloatWindowConfig.ICON_LOCATION_TOP_LEFT),
	TOP_CENTER(FloatWindowConfig.ICON_LOCATION_TOP_CENTER),
	TOP_RIGHT(FloatWindowConfig.ICON_LOCATION_TOP_RIGHT),
	CENTER_LEFT(FloatWindowConfig.ICON_LOCATION_CENTER_LEFT),
	CENTER_RIGHT(FloatWindowConfig.ICON_LOCATION_CENTER_RIGHT),
	BOTTOM_LEFT(FloatWindowConfig.ICON_LOCATION_BOTTOM_LEFT),
	BOTTOM_CENTER(FloatWindowConfig.ICON_LOCATION_BOTTOM_CENTER),
	BOTTOM_RIGHT(FloatWindowConfig.ICON_LOCATION_BOTTOM_RIGHT);

	private final int value;

	IconLocation(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
