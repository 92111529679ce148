package com.fentarel.android.flyingcamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.fentarel.android.sdk.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the video screens: folders of the edited videos, thumbnails, times and sizes.
 */
public class ImageFromVideoUtil {

	/**
	 * Where cut and merge write their videos. VideoAddPart finds them here by file name.
	 */
	public static final String OUTPUT_FILENAME_DIR_WORK = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/BreezeWorks/";

	/**
	 * Where the .THM thumbnails of the edited videos go.
	 */
	public static final String OUTPUT_FILENAME_DIR_RESOURCES = SystemUtil.getCacheDir() + "/BreezeResources/";

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	/**
	 * The day of a file time, e.g. "2016-01-31". It is both the group key and the header text.
	 */
	public static String getStringDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/**
	 * Writes the first frame of the video dir + videoName to out as JPEG, unless out exists already, and
	 * returns the video's length in ms (0 if it can't be read).
	 */
	public static int createThumbnail(String dir, String videoName, File out) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(dir + videoName);
			if (!out.exists()) {
				Bitmap frame = retriever.getFrameAtTime(0);
				if (frame != null) {
					out.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(out);
					frame.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.close();
				}
			}
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : Integer.parseInt(duration);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ms as "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String stringForTime(int ms) {
		int totalSeconds = ms / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * Selects the first video track of the extractor and returns its index, or -1 if there is none.
	 */
	public static int getAndSelectVideoTrackIndex(MediaExtractor extractor) {
		for (int i = 0; i < extractor.getTrackCount(); i++) {
			if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("video/")) {
				extractor.selectTrack(i);
				return i;
			}
		}
		return -1;
	}
}
