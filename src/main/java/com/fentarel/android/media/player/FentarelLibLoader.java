package com.fentarel.android.media.player;

/**
 * 用来调用外部的so库。
 */
public interface FentarelLibLoader {
	/**
	 * 调用外部的库
	 * 
	 * @param libName
	 * @throws UnsatisfiedLinkError
	 * @throws SecurityException
	 */
	void loadLibrary(String libName) throws UnsatisfiedLinkError,
			SecurityException;
}
