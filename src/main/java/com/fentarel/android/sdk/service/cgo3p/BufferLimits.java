package com.fentarel.android.sdk.service.cgo3p;

/**
 * Buffer settings.
 */

public final class BufferLimits {
	/**
	 * Default buffer size
	 */
	protected static int bufferSize = 256;

	/**
	 * Maximum buffer size
	 */
	public static int maxBufferSize = 65536;

	/**
	 * @return default buffer size
	 */
	public static int getBufferSize() {
		// Both limits are static and non-final, so any assignment changes them for every caller.
		return bufferSize;
	}

	/**
	 * @return maximum buffer size
	 */
	public static int getMaxBufferSize() {
		return maxBufferSize;
	}
}
