package com.fentarel.android.flyingcamera;

/**
 * Fixed RTSP address of the live video stream; it cannot be changed at runtime.
 */
public interface BreezeURL {

	/** 视频流地址 */
	String videoPath = "rtsp://192.168.42.1/live";

}
