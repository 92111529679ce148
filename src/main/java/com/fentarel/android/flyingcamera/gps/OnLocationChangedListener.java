/*
 * Callback that receives the GPS flag and the scaled position values pushed by GPSService.
 */
package com.fentarel.android.flyingcamera.gps;

public interface OnLocationChangedListener {
	public void updateLocation(boolean isGPSAvailable, int latitude, int longitude, float altitude, int accuracy, int speed, int bearing, int fixType);
}
