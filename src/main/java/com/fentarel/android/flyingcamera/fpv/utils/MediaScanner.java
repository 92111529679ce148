/*
 * Queries the media store for external images and videos on a worker thread. It then hands both
 * cursors back on the thread that called scanImages, through a Handler created there. The callback
 * receives a two-element list with the image cursor first and the video cursor second. Either may
 * be null when a query fails, and nothing here closes them, so the callback owns both.
 */
package com.fentarel.android.flyingcamera.fpv.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * <dl><dd>Description:扫描媒体库，类似与MediaScan服务的作用，将手机中的图片和视频数据都遍历查询出来</dl>
 * 
 */
public class MediaScanner {

	private Context mContext;

	public MediaScanner(Context context) {
		mContext = context;
	}

	@SuppressLint("HandlerLeak")
	public void scanImages(final ScanCompleteCallBack callback) {
		// The no-argument Handler binds to the calling thread's Looper, so scanImages must be
		// called from a thread that has one, such as the main thread.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				callback.scanComplete((List<Cursor>) msg.obj);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = mContext.getContentResolver();
				Cursor mCursor1 = mContentResolver.query(
						mImageUri, null, null, null, null);
				Cursor mCursor2 = mContentResolver.query(
						mVideoUri, null, null, null, null);
				// The list order is part of the contract: index 0 holds images and index 1 holds
				// videos.
				List<Cursor> scanList = new ArrayList<Cursor>();
				scanList.add(mCursor1);
				scanList.add(mCursor2);
				// Posting through the Handler moves delivery of the cursors from the worker thread
				// to the calling thread.
				Message msg = mHandler.obtainMessage();
				msg.obj = scanList;
				mHandler.sendMessage(msg);
			}
		}).start();

	}
	
	/**
	 * <dl><dd>Description:扫描图片库完成回调接口</dl>
	 * 
	 */
	public interface ScanCompleteCallBack {
		void scanComplete(List<Cursor> curSorList);
	}
}
