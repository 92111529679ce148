/*
 * STAND-IN: not the native RTSP player. It decodes and draws no picture (the view stays blank) and
 * stands in for the player's decoder and visual tracker. It opens the stream address given to
 * setVideoPath over TCP (host and port of the rtsp URL, 554 if none) and reads the stand-in
 * drone's frames: u32 BE length, then u16 BE picture width, u16 BE picture height and the frame's
 * padding (the camera status blocks). The padding goes to the OnDataChangeListener, the picture
 * size to the IVideoViewSizeChanged listener, on the main thread. The tracker keeps the chosen
 * region where it was drawn and reports it for every frame with score 1.
 */
package com.fentarel.android.media.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.fentarel.android.media.player.IMediaPlayer;
import com.fentarel.android.media.player.IVideoViewSizeChanged;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class VideoView extends SurfaceView {

	public interface OnDataChangeListener {
		void onDataChange(byte[] padding, int len);
	}

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private String mPath;
	private Socket mSocket;
	private OnDataChangeListener mDataListener;
	private IVideoViewSizeChanged mSizeListener;
	private IMediaPlayer.OnTrackerUpdateListener mTrackerListener;
	private int mVideoWidth, mVideoHeight;
	private boolean mTrackEnable;
	private int mRoiX, mRoiY, mRoiW, mRoiH;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sets the stream to play; a stream already playing is closed. */
	public void setVideoPath(String path) {
		close();
		mPath = path;
	}

	public void start() {
		if (mPath == null || mSocket != null) {
			return;
		}
		URI uri = URI.create(mPath);
		final InetSocketAddress address = new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 554 : uri.getPort());
		final Socket socket = new Socket();
		mSocket = socket;
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(socket, address);
			}
		}, "VideoView stream");
		reader.setDaemon(true);
		reader.start();
	}

	private void read(Socket socket, InetSocketAddress address) {
		try {
			socket.connect(address, 3000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				final int width = (frame[0] & 0xFF) << 8 | frame[1] & 0xFF;
				final int height = (frame[2] & 0xFF) << 8 | frame[3] & 0xFF;
				final byte[] padding = new byte[frame.length - 4];
				System.arraycopy(frame, 4, padding, 0, padding.length);
				final long timeStamp = System.currentTimeMillis();
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						onFrame(width, height, padding, timeStamp);
					}
				});
			}
		} catch (IOException e) {
			// stream closed or not reachable: playback ends, as the real player's does
		}
	}

	private void onFrame(int width, int height, byte[] padding, long timeStamp) {
		if (width != mVideoWidth || height != mVideoHeight) {
			mVideoWidth = width;
			mVideoHeight = height;
			notifySize();
		}
		if (mDataListener != null) {
			mDataListener.onDataChange(padding, padding.length);
		}
		if (mTrackEnable && mTrackerListener != null && mRoiW > 0 && mRoiH > 0) {
			mTrackerListener.onTrackerUpdate(mRoiX << 16 | mRoiY & 0xFFFF, mRoiW << 16 | mRoiH, 1f, timeStamp);
		}
	}

	/** Reports the picture fitted into the view: shown size, its offset, and the picture's own size. */
	private void notifySize() {
		if (mSizeListener == null || mVideoWidth == 0 || mVideoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / mVideoWidth, (float) getHeight() / mVideoHeight);
		int shownWidth = (int) (mVideoWidth * scale);
		int shownHeight = (int) (mVideoHeight * scale);
		mSizeListener.updateVVSize(shownWidth, shownHeight, (getWidth() - shownWidth) / 2f, (getHeight() - shownHeight) / 2f,
				mVideoWidth, mVideoHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		notifySize();
	}

	@Override
	protected void onDetachedFromWindow() {
		close();
		super.onDetachedFromWindow();
	}

	private void close() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				// already closed
			}
			mSocket = null;
		}
	}

	public void setOnDataChangeListener(OnDataChangeListener listener) {
		mDataListener = listener;
	}

	public void setOnVideoViewSizeChangedClickListener(IVideoViewSizeChanged listener) {
		mSizeListener = listener;
		notifySize();
	}

	public void setOnTrackerUpdateListener(IMediaPlayer.OnTrackerUpdateListener listener) {
		mTrackerListener = listener;
	}

	/** The region to track, in picture pixels; an empty one tracks nothing. */
	public void setRoiParam(int x, int y, int w, int h) {
		mRoiX = x;
		mRoiY = y;
		mRoiW = w;
		mRoiH = h;
	}

	public void setTrackEnable(boolean enable) {
		mTrackEnable = enable;
	}
}
