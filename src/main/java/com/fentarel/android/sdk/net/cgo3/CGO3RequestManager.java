/*
 * Static entry point that hands a request and its reply message to the shared RequestExecutor
 * pool.
 */
package com.fentarel.android.sdk.net.cgo3;

import android.content.Context;
import android.os.Message;

public class CGO3RequestManager
{
	/**
	 * 发送请求
	 * 
	 * */
	public static void sendRequest(Context ctx, CGO3BaseRequest request,
			Message replyMessage)
	{
		
		RequestExecutor.getInstance().submit(ctx, request, replyMessage);
	
	}
}
