/*
 * Static entry point that hands a request and its reply Message to the shared HTTPRequestUtil
 * pool.
 */
package com.fentarel.android.flyingcamera.http;

import android.content.Context;
import android.os.Message;

public class HttpRequestManager {
	
	public static void sendRequest(final Context context,
			BaseHttpRequest request, final Message message) {
		HTTPRequestUtil.getInstance().sendRequest(context,request, message);
	}
}
