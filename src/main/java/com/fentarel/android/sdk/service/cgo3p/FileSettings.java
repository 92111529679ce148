/*
 * Fixed settings for an FTP server: login name and password, anonymous access off, port 2121, and
 * a root directory under external storage that setChrootDir can replace.
 */
package com.fentarel.android.sdk.service.cgo3p;

import android.os.Environment;

import java.io.File;

public class FileSettings {
	public static String getUserName() {
		return "root";
	}

	public static String getPassword() {
		return "YOUR_FTP_PASSWORD";
	}

	public static boolean isAllowAnoymous() {
		return false;
	}

	/**
	 * Evaluated once when the class loads; setChrootDir replaces it for all callers.
	 */
	private static File chrootDir = new File(Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "aerocam");

	public static File getChrootDir() {
		return chrootDir;
	}

	public static void setChrootDir(File chrootDir) {
		FileSettings.chrootDir = chrootDir;
	}

	public static int getPortNumber() {
		return 2121;
	}

	@Deprecated
	public static boolean shouldTakeFullWakeLock() {
		return true;
	}
}
