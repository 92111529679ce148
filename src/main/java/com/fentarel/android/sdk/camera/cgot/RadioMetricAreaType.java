/*
 * Maps each area type to the int code that the area request writes as a 4-byte field.
 */
package com.fentarel.android.sdk.camera.cgot;

public enum RadioMetricAreaType
{
	RadioMetricAreaType_0 (0),
	RadioMetricAreaType_1 (1);
	
	private final int areaType;
	
	private RadioMetricAreaType(int _areaType)
	{
		areaType = _areaType;
	}
	
	public final int type()
	{
		return areaType;
	}
}
