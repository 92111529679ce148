package com.fentarel.android.media.widget;

/**
 * 是否要开启调试语句。
 * 
 */
public class Pragma {
	/** Enables debug log printing in runtime.*/
	public static final boolean ENABLE_VERBOSE = true;
}
