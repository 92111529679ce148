/*
 * Holds two request codes plus app-wide mutable static state, a bitmap and an edit flag.
 */
package com.fentarel.android.flyingcamera;

import android.graphics.Bitmap;

public class CameraSdkConstants {

    public final static int RequestCode_Sticker = 10000;
    public final static int RequestCode_Croper = 10001;
    public static Bitmap bitmap;
    public static boolean isEdit = false;
}
