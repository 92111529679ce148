/*
 * Debounces taps with three independent static timestamps, each returning true when called again
 * within its window (800, 500 or 800 ms) of the last accepted call.
 */
package com.fentarel.android.flyingcamera.util;

/**
 * CommonUtils
 *
 * Summary:  测试多次快速点击事件
 */
public class CommonUtils  {

    private static long lastClickTime = 0;
    private static long lastTime = 0;
    private static long lastShowGuideTime = 0;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or less counts as an accepted click; the stamp is updated only on
        // acceptance, so steady fast taps stay blocked until 800 ms after the last accepted one.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoublesClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastTime;
        if ( 0< timeD && timeD < 500) {
            return true;
        }
        lastTime = time;
        return false;
    }

    public static boolean isShowGuideDoublesClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastShowGuideTime;
        if (0< timeD && timeD < 800) {
            return true;
        }
        lastShowGuideTime = time;
        return false;
    }

}
