/*
 * Supplies a wheel picker entry whose label is the ratio of two doubles, formatted by MathUtil;
 * both values are fixed at construction.
 */
package com.fentarel.android.flyingcamera.entity;

import com.fentarel.android.flyingcamera.util.MathUtil;
import com.fentarel.android.flyingcamera.wheelpicker.core.WheelItem;

public class  ExposureInfo implements WheelItem{
	private double cer1;
	private double cer2;
	
	/**
	 * The division is done in doubles, so a cer2 of 0 gives infinity or NaN before formatting.
	 */
	public  String getShowStr() {
		return MathUtil.getDecimalFormat1(cer1/cer2);
	}


	public ExposureInfo(double cer1,double cer2) {
		super();
		this.cer1 = cer1;
		this.cer2 = cer2;
	}

	public double getCer1() {
		return cer1;
	}

	public double getCer2() {
		return cer2;
	}
	

	
	   
}
