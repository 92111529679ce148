/*
 * Names each new thread with a number from requestUtil's counter, incremented per call, so
 * successive threads get consecutive numbers.
 */
package com.fentarel.android.sdk.net;

import java.util.concurrent.ThreadFactory;

final class RequestThreadFactory implements ThreadFactory {

	final RequestUtil requestUtil;

	RequestThreadFactory(RequestUtil requestUtil) {
		this.requestUtil = requestUtil;
	}

	@Override
	public final Thread newThread(Runnable runnable) {

		Thread thread = new Thread(runnable, "Current Thread ID is :"
				+ requestUtil.requestCounter.getAndIncrement());
		return thread;
	}
}
