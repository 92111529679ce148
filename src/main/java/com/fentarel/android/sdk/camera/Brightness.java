/*
 * Three brightness levels, -1, 0 and 1, each giving its signed value through brightnessValue().
 */
package com.fentarel.android.sdk.camera;

public enum Brightness {
	// 亮度
	Brightness_Negative_1(-1), Brightness_0(0), Brightness_1(1);

	private final int brightness;

	private Brightness(int brightness) {
		this.brightness = brightness;
	}

	public final int brightnessValue() {
		return brightness;
	}
}
