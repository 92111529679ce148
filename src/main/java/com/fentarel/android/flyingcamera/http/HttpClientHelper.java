package com.fentarel.android.flyingcamera.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientHelper {

	/**
	 * A new client per request: HTTPRequestUtil runs requests on several threads at once and leaves
	 * the body of a non-200 reply unread, which would hold a shared client's connection. Timeouts
	 * come from the request's own params.
	 */
	public static HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}
}
