/*
 * Status codes for replies; 80002 equals RequestExecutor's IOException code.
 */
package com.fentarel.android.sdk.net.cgo3p;

/**
 * CGO3+反馈码
 * 
 */
public interface CGO3PlusReceiveStatus
{

	public static final int RECEIVE_SUCCESS = 200;

	public static final int RECEIVE_FAILURE = 80002;

}
