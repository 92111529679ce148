/*
 * Runs HTTP GET requests off the caller's thread and reports results through Android Messages. A
 * lazily created singleton owns a thread pool. sendRequest marks the request valid and queues a
 * RequestRunnable. The runnable fetches the request's URL and, on status 200, stores and parses
 * the body. It then sends the supplied Message with the status or an error code in its data
 * bundle. Parse and I/O failures go through sendExeption instead.
 */
package com.fentarel.android.flyingcamera.http;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.fentarel.android.sdk.LogX;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * HTTP request util
 */
public class HTTPRequestUtil {
	private static final int CORE_POOL_SIZE=8;//thread pool core size to 8
	/**
	 * default thread pool max size to 100
	 */
	private static final int MAX_POOL_SIZE=100;
	/**
	 * default keep alive time, in seconds
	 */
	private static final int KEEP_ALIVE_TIME=10000;
	/**
	 * store instance
	 */
	private static volatile HTTPRequestUtil instance=null;
	/**
	 * default 10 request
	 */
	private BlockingQueue<Runnable>workQueue=new ArrayBlockingQueue<Runnable>(10, true);
	/**
	 * While the 8 core threads are busy, up to 10 more tasks wait in workQueue; extra threads
	 * start only once the queue is full, up to 100, and past that execute throws
	 * RejectedExecutionException.
	 */
	private ThreadPoolExecutor mRequestThreadPoolExecutor;
	
	private HTTPRequestUtil(){
		mRequestThreadPoolExecutor=new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
		
	}
	/**
	 * Get HTTP request instance 
	 * @return HTTPRequestUtil
	 */
	public static HTTPRequestUtil getInstance(){
		// Double-checked locking: the volatile field makes a fully built instance visible to other
		// threads, and the lock ensures only one is created.
		if (instance==null) {
			synchronized (HTTPRequestUtil.class) {
				if (instance==null) {
					instance=new HTTPRequestUtil();
				}
			}
		}
		return instance;
	}
	/**
	 * Send HTTP request common method
	 * @param request
	 * @param message
	 */
	public void sendRequest(final Context mContext,final BaseHttpRequest request, final Message message){
		request.valid = true;
		RequestRunnable runnable = new RequestRunnable(mContext, request, message);
		mRequestThreadPoolExecutor.execute(runnable);
	}
	
	private class RequestRunnable implements Runnable {
		private BaseHttpRequest request;
		private Message message;
		private Context context;
		private boolean flag=true;

		public RequestRunnable(Context context, BaseHttpRequest request, Message message) {
			this.request = request;
			this.message = message;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				HttpGet httpGet = new HttpGet(request.getUrl());
				HttpParams httpParameters = new BasicHttpParams(); // Set the timeout in milliseconds until a connection is established.
				// Connection attempts time out after 5 s and reads after 3 s; a timeout surfaces
				// as an IOException, so the request reports 80002.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000); 
				// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(httpParameters, 3000);
				httpGet.setParams(httpParameters);

				request.createRequestBody();		
				LogX.i("test_command", request.getUrl());
				HttpResponse httpResponse = HttpClientHelper.getHttpClient().execute(httpGet);
				int responseCode = httpResponse.getStatusLine().getStatusCode();
				// Only status 200 reads and parses the body; any other code skips straight to the
				// Message, which carries the raw status in HTTP_CODE.
				switch (responseCode) {
				case 200:
					LogX.i("HttpUtil-length====", httpResponse.getEntity().getContentLength()+"");
					
					request.responseContent = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					LogX.i("responseContent", ":" +request.responseContent);
					request.errorMsg = " , errorInfo：" + request.responseContent;
					request.parseResponse();
					flag=false;
					break;
				}
				// A null Message means the caller wants no reply; the request is still executed
				// and, on 200, parsed.
				if (message != null) {
					message.getData().putInt(RequestKey.HTTP_CODE, responseCode);
					// When the request reports itself invalid, its result code is set to 861018
					// first; the Message is sent either way.
					if (request.isValid()) {
						message.sendToTarget();
					} else {
						request.setResultCode(861018);
						message.sendToTarget();
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				sendExeption(message, 80001);
			} catch (IOException e) {
				e.printStackTrace();
				sendExeption(message, 80002);
			}
		}
	}

	/**
	 * Send HTTP exception.
	 * @param message
	 * @param errorCode
	 */
	public static void sendExeption(Message message, int errorCode) {
		if (message != null) {
			// Writes the error code under the same HTTP_CODE key the success path uses, so
			// receivers can tell errors apart only by the value.
			message.getData().putInt(RequestKey.HTTP_CODE, errorCode);
			message.sendToTarget();
		}
	}
	/**
	 * check the authentication
	 * @param context
	 * @param responseCode
	 */
	@SuppressWarnings("unused")
	private static void checkAuth(Context context, int responseCode,boolean flag) {
		if (responseCode == 9 && flag == true) {
			context.sendBroadcast(new Intent("com.fentarel.android.action.relogin"));
		}
	}
}
