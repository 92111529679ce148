package com.fentarel.android.sdk.net.cgo3p;

import android.content.Context;
import android.os.Message;

import com.fentarel.android.sdk.net.RequestUtil;

/**
 * CGO3+请求管理器
 * 
 */
public class CGO3PlusRequestManager
{

	/**
	 * 发送请求
	 * 
	 * @param ctx
	 *            上下文
	 * @param request
	 *            请求
	 * @param replyMessage
	 *            回复消息
	 */
	public static void sendRequest(Context ctx, CGO3PlusRequest request,
			Message replyMessage)
	{
		// This goes through RequestUtil, not the RequestExecutor HTTP pool used by the CGO3
		// manager.
		RequestUtil.getInstance().sendRequest(ctx, request, replyMessage);
	}

}
