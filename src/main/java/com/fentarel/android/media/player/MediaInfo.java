package com.fentarel.android.media.player;

/**
 * Plain holder of decoder names; each field stays null until assigned.
 */
public class MediaInfo {
	/**
	 * Video decoder information
	 */
	public String mVideoDecoder;
	/**
	 * Video decoder implementation information
	 */
	public String mVideoDecoderImpl;
	/**
	 * Audio decoder information
	 */
	public String mAudioDecoder;
	/**
	 * Audio decoder implementation information
	 */
	public String mAudioDecoderImpl;
}
