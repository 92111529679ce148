/*
 * An entry in a wheel picker, supplying its display text.
 */
package com.fentarel.android.flyingcamera.wheelpicker.core;

public interface WheelItem
{
	public String getShowStr();
}
