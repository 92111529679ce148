package com.fentarel.android.sdk.util;

import com.fentarel.android.sdk.LogX;

/**
 * Hex dumps of frames for the log, e.g. "Send: FE 0A 01 ".
 */
public class PrintUtil {

    public static void printHexString(byte[] data, String tag, String title) {
        StringBuilder builder = new StringBuilder(title).append(": ");
        if (data == null) {
            builder.append("null");
        } else {
            for (byte b : data) {
                builder.append(String.format("%02X ", b & 0xFF));
            }
        }
        LogX.i(tag, builder.toString());
    }
}
