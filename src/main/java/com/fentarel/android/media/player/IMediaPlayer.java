package com.fentarel.android.media.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Player contract: times are milliseconds held in long, each event kind has its own listener
 * setter, and most playback calls throw IllegalStateException when made in the wrong state.
 */
public interface IMediaPlayer {

	public interface OnCompletionListener {
		/**
		 * Called when the end of a media source has been reached during playback.
		 * 
		 * @param mp
		 *            the MediaPlayer that reached the end of the file
		 */
		void onCompletion(IMediaPlayer mp);
	}

	/**
	 * Info and error codes overlap in value, e.g. MEDIA_INFO_UNKNOWN and MEDIA_ERROR_UNKNOWN are
	 * both 1, so a code is only meaningful together with the callback that delivered it.
	 */
	public interface OnInfoListener {
		/**
		 * Called to indicate an info or a warning.
		 * 
		 * @param mp
		 *            the MediaPlayer the info pertains to
		 * @param what
		 *            the type of info or warning, one of the MEDIA_INFO_* codes
		 * @param extra
		 *            an extra code, specific to the info
		 * @return True if the method handled the info, false if it didn't.
		 */
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	/**
	 * Interface definition of a callback to be invoked indicating buffering status
	 * of a media resource being streamed over the network.
	 */
	public interface OnBufferingUpdateListener {
		/**
		 * Called to update status in buffering a media stream.
		 * 
		 * @param mp
		 *            the MediaPlayer the update pertains to
		 * @param percent
		 *            the percentage (0-100) of the content that has been buffered or
		 *            played thus far
		 */
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	/**
	 * Each setter takes one listener; whether null clears a listener is left to the
	 * implementation.
	 */
	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	/**
	 * Change the SurfaceHolder
	 * 
	 * @param sh
	 *            the SurfaceHolder to set
	 */
	void setDisplay(SurfaceHolder sh);

	/**
	 * Sets the data source (file-path or http/rtsp URL) to use.
	 * 
	 * @param path
	 *            the path of the file, or the http/rtsp URL of the stream you want
	 *            to play
	 * @throws IllegalStateException
	 *             if it is called in an invalid state
	 */
	void setDataSource(String path) throws IOException, IllegalArgumentException,
			SecurityException, IllegalStateException;

	/**
	 * Prepares the player for playback, asynchronously.
	 * 
	 * @throws IllegalStateException
	 *             if it is called in an invalid state
	 */
	void prepareAsync() throws IllegalStateException;

	/**
	 * Starts or resumes playback.
	 * 
	 * @throws IllegalStateException
	 *             if it is called in an invalid state
	 */
	void start() throws IllegalStateException;

	/**
	 * Stops playback.
	 * 
	 * @throws IllegalStateException
	 *             if it is called in an invalid state
	 */
	void stop() throws IllegalStateException;

	/**
	 * Pauses playback. Call start() to resume.
	 * 
	 * @throws IllegalStateException
	 *             if it is called in an invalid state
	 */
	void pause() throws IllegalStateException;

	void setScreenOnWhilePlaying(boolean screenOn);

	/**
	 * Gets the duration of the file.
	 * 
	 * @return the duration in milliseconds
	 */
	long getDuration();

	/**
	 * Gets the current playback position.
	 * 
	 * @return the current position in milliseconds
	 */
	long getCurrentPosition();

	/**
	 * Seeks to specified time position.
	 * 
	 * @param msec
	 *            the offset in milliseconds from the start to seek to
	 * @throws IllegalStateException
	 *             if it is called in an invalid state
	 */
	void seekTo(long msec) throws IllegalStateException;

	/**
	 * Checks whether the MediaPlayer is playing.
	 * 
	 * @return true if currently playing, false otherwise
	 */
	boolean isPlaying();

	/**
	 * Releases resources associated with this MediaPlayer object.
	 */
	void release();

	/**
	 * Resets the MediaPlayer to its uninitialized state.
	 */
	void reset();

	/**
	 * Returns True if the MediaPlayer is playable, False otherwise.
	 * 
	 * @return True if the MediaPlayer is playable, false otherwise
	 */
	boolean isPlayable();

	/**
	 * Sets the volume on this player.
	 * 
	 * @param leftVolume
	 *            left volume scalar
	 * @param rightVolume
	 *            right volume scalar
	 */
	void setVolume(float leftVolume, float rightVolume);

	/**
	 * Set the low-level power management behavior for this MediaPlayer.
	 * 
	 * @param context
	 *            the Context to use
	 * @param mode
	 *            the power/wake mode to set
	 */
	@Deprecated
	void setWakeMode(Context context, int mode);

	/**
	 * Sets the {@link Surface} to use for displaying the video portion of the
	 * media.
	 * 
	 * @param surface
	 *            the Surface to use for video display
	 */
	@TargetApi(17)
	void setSurface(Surface surface);

	/**
	 * prepareAsync() returns before preparation ends, so calls that need a prepared player, such
	 * as start(), belong in onPrepared.
	 */
	interface OnPreparedListener {
		/**
		 * Called when the media file is ready for playback.
		 * 
		 * @param mp
		 *            the MediaPlayer that is ready for playback
		 */
		void onPrepared(IMediaPlayer mp);
	}

	/**
	 * sar_num and sar_den arrive as a numerator and denominator; check sar_den for zero before
	 * dividing.
	 */
	interface OnVideoSizeChangedListener {
		/**
		 * Called to report the video size.
		 * 
		 * @param mp
		 *            the MediaPlayer associated with this callback
		 * @param width
		 *            the width of the video
		 * @param height
		 *            the height of the video
		 */
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
	}

	/**
	 * Unlike the other listeners it gets no player argument, so one listener shared by several
	 * players cannot tell them apart.
	 */
	interface OnTrackerUpdateListener {
		void onTrackerUpdate(int width, int height, float fps, long totaltime);
	}

	void setOnTrackerUpdateListener(OnTrackerUpdateListener listener);

	String getDataSource();

	/**
	 * The ratio getVideoSarNum() over getVideoSarDen() comes separately from width and height;
	 * guard a zero denominator before dividing.
	 */
	int getVideoWidth();

	int getVideoHeight();

	int getVideoSarNum();

	int getVideoSarDen();

	/**
	 * A seek started by seekTo(long) is reported done through this callback.
	 */
	interface OnSeekCompleteListener {
		/**
		 * Called to indicate the completion of a seek operation.
		 * 
		 * @param mp
		 *            the MediaPlayer that issued the seek operation
		 */
		void onSeekComplete(IMediaPlayer mp);
	}

	/**
	 * In onError, 'what' takes the positive codes below and 'extra' the negative ones (IO -1004,
	 * MALFORMED -1007, UNSUPPORTED -1010, TIMED_OUT -110), so the sign tells which list a value
	 * comes from.
	 */
	interface OnErrorListener {
		/**
		 * Called to indicate an error.
		 * 
		 * @param mp
		 *            the MediaPlayer the error pertains to
		 * @param what
		 *            the type of error that has occurred: MEDIA_ERROR_UNKNOWN
		 *            MEDIA_ERROR_SERVER_DIED
		 * @param extra
		 *            an extra code, specific to the error: MEDIA_ERROR_IO
		 *            MEDIA_ERROR_MALFORMED MEDIA_ERROR_UNSUPPORTED
		 *            MEDIA_ERROR_TIMED_OUT
		 * @return True if the method handled the error, false if it didn't.
		 */
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	/**
	 * Unspecified media player error.
	 * 
	 * @see IMediaPlayer.OnErrorListener
	 */
	static final int MEDIA_ERROR_UNKNOWN = 1;

	/**
	 * Media server died.
	 * 
	 * @see IMediaPlayer.OnErrorListener
	 */
	static final int MEDIA_ERROR_SERVER_DIED = 100;

	/**
	 * The media is not valid for progressive playback.
	 * 
	 * @see IMediaPlayer.OnErrorListener
	 */
	static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

	/** File or network related operation errors. */
	static final int MEDIA_ERROR_IO = -1004;
	/** Bitstream is not conforming to the related coding standard or file spec. */
	static final int MEDIA_ERROR_MALFORMED = -1007;
	/**
	 * Bitstream is conforming to the related coding standard or file spec, but the
	 * media framework does not support the feature.
	 */
	static final int MEDIA_ERROR_UNSUPPORTED = -1010;
	/** Some operation takes too long to complete. */
	static final int MEDIA_ERROR_TIMED_OUT = -110;

	/**
	 * Unspecified media player info.
	 * 
	 * @see IMediaPlayer.OnInfoListener
	 */
	static final int MEDIA_INFO_UNKNOWN = 1;

	/**
	 * The player just pushed the very first video frame for rendering.
	 */
	static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	/**
	 * MediaPlayer is temporarily pausing playback internally in order to buffer
	 * more data.
	 * 
	 * @see IMediaPlayer.OnInfoListener
	 */
	static final int MEDIA_INFO_BUFFERING_START = 701;

	/**
	 * MediaPlayer is resuming playback after filling buffers.
	 * 
	 * @see IMediaPlayer.OnInfoListener
	 */
	static final int MEDIA_INFO_BUFFERING_END = 702;

	/**
	 * Info code 2 lies between MEDIA_INFO_UNKNOWN (1) and MEDIA_INFO_VIDEO_RENDERING_START (3);
	 * keep info values unique among themselves.
	 */
	static final int MEDIA_INFO_STARTED_AS_NEXT = 2;

	/**
	 * 700 sits just below the buffering pair 701 and 702, so a range check from 700 to 702 would
	 * catch it too.
	 */
	static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

	/**
	 * Bad interleaving means that a media has been improperly interleaved or not
	 * interleaved at all.
	 */
	static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

	/**
	 * The media is not seekable (e.g live stream).
	 */
	static final int MEDIA_INFO_NOT_SEEKABLE = 801;

	/**
	 * A new set of metadata is available.
	 */
	static final int MEDIA_INFO_METADATA_UPDATE = 802;

	/**
	 * Bytes supplied for buffering.
	 */
	static final int MEDIA_INFO_BYTES_UPDATE = 803;

	/**
	 * 900 stands apart from the 700 and 800 ranges above.
	 */
	static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;

	/**
	 * Sets the log to be enabled
	 */
	void setLogEnabled(boolean enabled);

	/**
	 * Return the media information
	 */
	MediaInfo getMediaInfo();

	/**
	 * Sets the region of interest in the frame. The param x and y are the
	 * position, and the w and h are the width and height of the rectangle.
	 */
	void setRoiParam(int x, int y, int w, int h);

	/**
	 * Sets whether the player keeps running while the activity is in the
	 * background.
	 */
	void setKeepInBackground(boolean keep);

	/**
	 * The int is passed through as given; this interface defines no allowed values for it.
	 */
	void setAudioStreamType(int audioStreamType);
}
