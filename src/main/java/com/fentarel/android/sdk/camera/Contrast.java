/*
 * Three contrast levels, -1, 0 and 1, each read through contrastValue().
 */
package com.fentarel.android.sdk.camera;

public enum Contrast {
	// 对比度
	Contrast_Negative_1(-1), Contrast_0(0), Contrast_1(1);

	private final int contrast;

	private Contrast(int contrast) {
		this.contrast = contrast;
	}

	public final int contrastValue() {
		return contrast;
	}
}
