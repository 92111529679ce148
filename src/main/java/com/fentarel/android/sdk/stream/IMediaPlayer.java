/*
 * A media player contract: callers set a data source and a display or surface, call prepareAsync
 * and start, and register nested listener callbacks to learn of events. The constants carry
 * MEDIA_ERROR_ and MEDIA_INFO_ prefixes. MEDIA_ERROR_UNKNOWN and MEDIA_INFO_UNKNOWN are both 1, so
 * an int cannot be mapped to one constant without knowing which callback delivered it.
 */
package com.fentarel.android.sdk.stream;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public abstract interface IMediaPlayer {
	  /**
	   * Most error codes are negative, but 1, 100 and 200 are positive, so sign alone does not
	   * separate error codes from info codes.
	   */
	  public static final int MEDIA_ERROR_IO = -1004;
	  public static final int MEDIA_ERROR_MALFORMED = -1007;
	  public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
	  public static final int MEDIA_ERROR_SERVER_DIED = 100;
	  public static final int MEDIA_ERROR_TIMED_OUT = -110;
	  public static final int MEDIA_ERROR_UNKNOWN = 1;
	  public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
	  public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
	  public static final int MEDIA_INFO_BUFFERING_END = 702;
	  public static final int MEDIA_INFO_BUFFERING_START = 701;
	  public static final int MEDIA_INFO_BYTES_UPDATE = 803;
	  public static final int MEDIA_INFO_METADATA_UPDATE = 802;
	  public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

	  /**
	   * Info codes 1 to 3 sit far below the 700 to 900 info range.
	   */
	  public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;
	  public static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
	  public static final int MEDIA_INFO_UNKNOWN = 1;
	  public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	  public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
	  
	  /**
	   * Positions and durations are long, the same type as the msec argument of seekTo.
	   */
	  public abstract long getCurrentPosition();
	  public abstract long getDuration();
	  public abstract boolean isPlayable();
	  public abstract boolean isPlaying();
	  public abstract void pause() throws IllegalStateException;
	  /**
	   * Returns void, so completion can only be observed through a registered listener.
	   */
	  public abstract void prepareAsync() throws IllegalStateException;
	  public abstract void release();
	  public abstract void reset();
	  public abstract void seekTo(long msec) throws IllegalStateException;
	  public abstract void setAudioStreamType(int streamType);
	  /**
	   * Of the four declared exceptions, only IOException is checked; the other three are
	   * unchecked.
	   */
	  public abstract void setDataSource(String uri) throws IOException, IllegalArgumentException, SecurityException, 
	    IllegalStateException;
	  public abstract void setDisplay(SurfaceHolder displayHolder);
	  public abstract void setKeepInBackground(boolean keepInBackground);
	  public abstract void setLogEnabled(boolean enabled);
	  public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener bufferingUpdateListener);
	  public abstract void setOnCompletionListener(OnCompletionListener completionListener);
	  public abstract void setOnErrorListener(OnErrorListener errorListener);
	  public abstract void setOnInfoListener(OnInfoListener infoListener);
	  public abstract void setOnPreparedListener(OnPreparedListener preparedListener);
	  public abstract void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener);
	  public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener videoSizeChangedListener);
	  public abstract void setScreenOnWhilePlaying(boolean screenOn);


	  /**
	   * TargetApi only tells lint to accept API 17 calls in implementations; it adds no runtime
	   * version check.
	   */
	  @TargetApi(17)
	  public abstract void setSurface(Surface surface);


	  public abstract void setVolume(float leftVolume, float rightVolume);
	  /**
	   * Marked deprecated, so calls to it draw compiler warnings.
	   */
	  @Deprecated
	  public abstract void setWakeMode(Context context, int mode);
	  public abstract void start() throws IllegalStateException;
	  public abstract void stop() throws IllegalStateException;
	  public abstract String getDataSource();
	  public abstract byte[] getPadding();
	  public abstract int getVideoSarDen();
	  public abstract int getVideoSarNum();
	  public abstract int getVideoWidth();
	  public abstract int getVideoHeight();
	  /**
	   * Each callback receives the player that raised the event as mp, so one listener object can
	   * serve several players.
	   */
	  public abstract static interface OnBufferingUpdateListener{
		    public abstract void onBufferingUpdate(IMediaPlayer mp, int percent);
	  }
	  public abstract static interface OnCompletionListener{
		    public abstract void onCompletion(IMediaPlayer mp);
	  }
	  public abstract static interface OnErrorListener{
		    /**
		     * onError and onInfo return boolean, unlike the other callbacks; what the returned
		     * value changes is left to implementations.
		     */
		    public abstract boolean onError(IMediaPlayer mp, int what, int extra);
	  }
	  public abstract static interface OnInfoListener{
		    public abstract boolean onInfo(IMediaPlayer mp, int what, int extra);
	  }
	  public abstract static interface OnPreparedListener{
		    public abstract void onPrepared(IMediaPlayer mp);
	  }
	  public abstract static interface OnSeekCompleteListener{
		    public abstract void onSeekComplete(IMediaPlayer mp);
	  }
	  public abstract static interface OnVideoSizeChangedListener{
		    /**
		     * Delivers width, height and the sar pair together in one call.
		     */
		    public abstract void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, 
		      int sarDen);
	  }
}
