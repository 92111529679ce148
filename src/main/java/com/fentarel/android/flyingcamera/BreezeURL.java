/*
 * Holds the video stream address: the drone RTSP base URL with "/live" appended.
 */
package com.fentarel.android.flyingcamera;

public interface BreezeURL {

	/** 视频流地址 */
	String videoPath = com.fentarel.android.sdk.AppConfig.DRONE_RTSP_URL + "/live";

}
