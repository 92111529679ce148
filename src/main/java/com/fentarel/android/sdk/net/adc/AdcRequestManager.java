/*
 * Static entry point forwarding to the AdcRequestExecutor singleton, which is created on first
 * use.
 */
package com.fentarel.android.sdk.net.adc;

import android.content.Context;
import android.os.Message;

public class AdcRequestManager {

	public static void sendRequest(Context context, AdcBaseRequest request, Message msg) {
		AdcRequestExecutor.getInstance().sendRequest(context, request, msg);
	}

	public static void setIpAddress(String ipAddress) {
		AdcRequestExecutor.getInstance().setIpAddress(ipAddress);
	}
}
