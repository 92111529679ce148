/*
 * Callback interface whose single method reports a volume key press without arguments.
 */
package com.fentarel.android.flyingcamera.callback;

public interface IVolumeKeyPressedListener {
	public void volumeKeyPressed();
}
