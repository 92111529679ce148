/*
 * Fixed burst counts of 3, 5 or 7, each read back through amount().
 */
package com.fentarel.android.sdk.camera;

public enum BurstAmount {
	// 连拍数量
	BurstAmount_3(3), BurstAmount_5(5), BurstAmount_7(7);

	private final int amount;

	private BurstAmount(int amount) {
		this.amount = amount;
	}

	public final int amount() {
		return amount;
	}
}
