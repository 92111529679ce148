/*
 * Lists three sharpness levels, each carrying the integer that the sharpness command sends.
 */
package com.fentarel.android.sdk.camera;

public enum Sharpness {
	Sharpness_Negative_1 (-1),
	Sharpness_0 (0),
	Sharpness_1 (1),
	;
	
	private final int sharpness;
	private Sharpness(int sharpness) {
		this.sharpness = sharpness;
	}
	
	public final int sharpnessValue() {
		return sharpness;
	}
}
