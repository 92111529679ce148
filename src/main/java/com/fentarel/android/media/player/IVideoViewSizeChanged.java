package com.fentarel.android.media.player;

/**
 * Reports decoded frame size, display ratios and window size together in one call.
 */
public interface IVideoViewSizeChanged {
	/**
	 * @param videoWidth
	 *            解码出来的视频帧的像素宽度
	 * @param videoHeight
	 *            解码出来的视频帧的像素高度
	 * @param widthRatio
	 *            应该展示的宽度的比率
	 * @param heightRatio
	 *            应该展示的高度的比率
	 * @param windowWidth
	 *            窗口的宽度
	 * @param windowHeight
	 *            窗口的高度
	 */
	void updateVVSize(int videoWidth, int videoHeight, float widthRatio,
			float heightRatio, int windowWidth, int windowHeight);
}
