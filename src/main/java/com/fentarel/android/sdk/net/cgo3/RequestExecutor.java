/*
 * Runs HTTP POST requests on a shared thread pool and reports each outcome through an Android
 * Message. submit marks the request valid and wraps it in a RequestTask. The task builds the
 * request body and posts it form-encoded in UTF-8. On a 200 response it parses the body into the
 * request. It then stores an int under "resultCode" in the message's data and sends the message to
 * its target. Parse and I/O failures are reported through sendResultCode with fixed codes instead.
 */
package com.fentarel.android.sdk.net.cgo3;

import android.content.Context;
import android.os.Message;

import com.fentarel.android.sdk.LogX;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public final class RequestExecutor
{
	private static RequestExecutor instance = null;

	private ThreadPoolExecutor executor;

	/**
	 * Fair queue bounded at ten. With core 5 and max 100, ThreadPoolExecutor first fills five
	 * threads, then queues up to ten tasks, then adds threads up to 100. Past that, execute
	 * rejects the task.
	 */
	private BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<Runnable>(
			10, true);

	public static RequestExecutor getInstance()
	{
		// Created on the first call; later calls return the same executor.
		if (instance == null)
		{
			instance = new RequestExecutor();
		}
		return instance;
	}

	/**
	 * 提交请求
	 * 
	 * @param context
	 * @param request
	 * @param replyMessage
	 */
	public final void submit(Context context, CGO3BaseRequest request,
			Message replyMessage)
	{
		request.valid = true;
		RequestTask task = new RequestTask(context, request, replyMessage);
		executor.execute(task);
	}

	/**
	 * 网络请求线程类
	 * 
	 */
	public static final class RequestTask implements Runnable
	{
		private CGO3BaseRequest request;

		private Message replyMessage;

		private boolean needsRetry = true;

		private Context context;

		public RequestTask(Context context, CGO3BaseRequest request,
				Message replyMessage)
		{
			super();
			this.request = request;
			this.replyMessage = replyMessage;
			this.context = context;
		}

		@Override
		public final void run()
		{
			HttpClient client = null;
			try
			{
				request.createRequestBody();
				BasicHttpParams httpParams = new BasicHttpParams();
				// Connect and read timeouts are both 5000 ms. A timeout surfaces as an
				// IOException, so the reply carries 80002.
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				client = new DefaultHttpClient(httpParams);

				HttpPost post = new HttpPost(request.getUrl());

				post.addHeader("Content-Type", "application/x-www-form-urlencoded");
				post.addHeader("Charset", "utf-8");
				LogX.i("CGO3", request.getUrl());
				StringEntity stringEntity = new StringEntity(
						request.getRequestParas(), "UTF-8");
				post.setEntity(stringEntity);
				HttpResponse httpResponse = client.execute(post);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Only status 200 reads and parses the body. Any other status skips parsing but
				// still replies with that status as resultCode, so a 404 goes out as resultCode
				// 404.
				switch (statusCode)
				{
				case HttpStatus.SC_OK:

					request.responseContent = EntityUtils.toString(
							httpResponse.getEntity(), HTTP.UTF_8);
					request.errorMsg = "errorInfo:" + request.responseContent;
					request.parseResponse();
					needsRetry = false;
					break;
				default:
					break;
				}
				if (replyMessage != null)
				{
					replyMessage.getData().putInt("resultCode", statusCode);
					// If the request is not valid after parsing, its own result code is set to
					// 861018 before the same message is sent. The message data still holds the
					// HTTP status.
					if (request.isValid())
					{
						replyMessage.sendToTarget();
					}
					else
					{
						request.setResultCode(861018);
						replyMessage.sendToTarget();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				if (replyMessage != null)
				{
					sendResultCode(replyMessage, 80001);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				if (replyMessage != null)
				{
					sendResultCode(replyMessage, 80002);
				}
			}
			finally
			{
				// Each task creates its own client, so shutting down its connection manager here
				// frees that task's connections on success and failure alike.
				if (client != null)
				{
					client.getConnectionManager().shutdown();
				}
			}
		}
	}

	public RequestExecutor()
	{
		executor = new ThreadPoolExecutor(5, 100, 5, TimeUnit.SECONDS,
				taskQueue);
	}

	/**
	 * Writes resultCode into the message data and sends the message; a null message is ignored.
	 */
	public static void sendResultCode(Message replyMessage, int resultCode)
	{
		if (replyMessage != null)
		{
			replyMessage.getData().putInt("resultCode", resultCode);
			replyMessage.sendToTarget();
		}

	}
}
