/*
 * Static helpers for a one-second pause, and for converting epoch milliseconds to and from
 * fourteen-digit UTC timestamps, ordered year through second.
 */
package com.fentarel.android.sdk.service.cgo3p;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class TimestampUtil {
	static final String TAG = TimestampUtil.class.getSimpleName();

	public static void sleepOneSecond() {
		try {
			// An interrupt ends the sleep early and is otherwise ignored.
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * A fresh formatter per call keeps threads from sharing one SimpleDateFormat, which is not
	 * thread-safe. Fixing UTC makes results independent of the device time zone.
	 */
	private static SimpleDateFormat createUtcFormat() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter;
	}

	public static String formatTimestamp(long timestamp) {
		// Example: 0 formats as 19700101000000, and parsing that string gives back Date(0).
		return createUtcFormat().format(new Date(timestamp));
	}

	public static Date parseTimestamp(String dateString) throws ParseException {
		return createUtcFormat().parse(dateString);
	}
}
