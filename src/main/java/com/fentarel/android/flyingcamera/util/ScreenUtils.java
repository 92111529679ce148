package com.fentarel.android.flyingcamera.util;

import android.content.Context;

public class ScreenUtils {

	/**
	 * Screen width in px.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
