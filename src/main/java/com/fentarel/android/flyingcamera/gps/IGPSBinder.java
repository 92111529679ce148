/*
 * Contract that the service's binder exposes so bound clients can register the location callback.
 */
package com.fentarel.android.flyingcamera.gps;

public interface IGPSBinder {
	public void setOnLocationChangedListener(OnLocationChangedListener listener);
}
