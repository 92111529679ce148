/*
 * Formats instants as UTC text, by default in the pattern yyyy-MM-dd HH:mm:ss. A new formatter
 * with US locale is built on each call.
 */
package com.fentarel.android.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * UTC time stamps and their text.
 */
public class TimeUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static long getCurrentUTCTime() {
        return System.currentTimeMillis();
    }

    public static String getFormatUTCTimeFromTimestamp(int seconds, String pattern) {
        // Seconds are widened to long before multiplying; e.g. 3,000,000 s would overflow an int
        // once turned into milliseconds.
        return getCurrentTime(pattern, seconds * 1000L);
    }

    public static String getCurrentTime(String pattern) {
        return getCurrentTime(pattern, getCurrentUTCTime());
    }

    public static String getCurrentTime(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
