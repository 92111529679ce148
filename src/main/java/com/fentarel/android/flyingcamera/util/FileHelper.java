package com.fentarel.android.flyingcamera.util;

import android.os.Environment;

import java.io.File;

/**
 * Temporary folder of Updater downloads. UpgradeFragment deletes the same folder ("Breeze") as cache.
 */
public class FileHelper {

	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "Breeze";

	public static void createDownloadDir() {
		new File(DOWNLOAD_DIR).mkdirs();
	}

	/**
	 * done as a percentage of total, 0..100; 0 while the total is unknown (not positive).
	 */
	public static int getPercentage(long done, long total) {
		if (total <= 0) {
			return 0;
		}
		return (int) Math.min(100, done * 100 / total);
	}
}
