/*
 * Passes info, error and warning messages to android.util.Log only while AppConfig.developerMode
 * is true, reading it on every call; otherwise each message is dropped.
 */
package com.fentarel.android.sdk;

import android.util.Log;

public final class LogX {
    public static void i(String tag, String info) {
        if (AppConfig.developerMode) {
            Log.i(tag, info);
        }
    }

    public static void e(String tag, String info) {
        if (AppConfig.developerMode) {
            Log.e(tag, info);
        }
    }

    public static void w(String tag, String info) {
        if (AppConfig.developerMode) {
            Log.w(tag, info);
        }
    }
}
