/*
 * Fixed AEB shot counts of 3, 5 or 7, each read back through amount().
 */
package com.fentarel.android.sdk.camera;

public enum AebAmount {
	// AEB 拍摄数量
	AebAmount_3(3), AebAmount_5(5), AebAmount_7(7);

	private final int amount;

	private AebAmount(int amount) {
		this.amount = amount;
	}

	public final int amount() {
		return amount;
	}
}
