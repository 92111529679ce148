package com.fentarel.android.sdk.stream;

/**
 * Callback receiving a byte array and an int sequence number.
 */
public abstract interface OnDataChangeListener {
	public void onDataChange(byte[] bytes, int sequence);
}
