package com.fentarel.android.sdk.stream;

/**
 * Callback receiving video bytes, an int sequence number and a long timestampToDrop.
 */
public abstract interface OnVideoDataUpdateListener {
	public void onVideoDataUpdate(byte[] bytes, int sequence, long timestampToDrop);
}
