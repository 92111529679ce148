package com.fentarel.android.sdk.stream;

/**
 * Two connection states, delivered as the argument of OnInfoUpdateListener.onInfoUpdate.
 */
public enum InfoType {
	/**
	 * 网络联接已经断开 
	 */
	NETWORK_IS_UNREACHABLE,
	/** 
	 * SDK 准备完毕，可以开始运行 
	 */
	NETWORK_IS_PREPARED;
}
