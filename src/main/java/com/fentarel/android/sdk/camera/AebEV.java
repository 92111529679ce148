package com.fentarel.android.sdk.camera;

public enum AebEV {
	// AEB 步进EV(步进值)
	AebEV_MINUS_2(-2, 1), AebEV_MINUS_1_5(-3, 2), AebEV_MINUS_1(-1, 1), AebEV_MINUS_0_5(
			-1, 2), AebEV_0(0, 1), AebEV_PLUS_0_5(1, 2), AebEV_PLUS_1(1, 1), AebEV_PLUS_1_5(
			3, 2), AebEV_PLUS_2_1(2, 1);

	// "evNumerator" is used as the dividend,and "evDenominator" is used as the
	// divisor
	private final int evNumerator;
	/**
	 * Step equals numerator over denominator, e.g. AebEV_MINUS_1_5 is -3/2 = -1.5, AebEV_PLUS_0_5
	 * is 1/2.
	 */
	private final int evDenominator;

	private AebEV(int numerator, int denominator) {
		this.evNumerator = numerator;
		this.evDenominator = denominator;
	}

	public final int numerator() {
		return evNumerator;
	}

	public final int denominator() {
		return evDenominator;
	}
}
