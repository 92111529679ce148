/*
 * Process-wide static Bluetooth state: the chosen role (NONE, SERVER or CILENT), current and
 * previous addresses, an open flag and a shared buffer.
 */
package com.fentarel.android.flyingcamera.fpv.utils;

public class BluetoothMsg {
    public static enum ServerOrCilent{
        NONE,
        SERVER,
        CILENT
    }
    
    public static ServerOrCilent serviceOrCilent = ServerOrCilent.NONE;

    public static String BlueToothAddress = null;
    public static String lastblueToothAddress = null;
    public static boolean isOpen = false;
    public static byte[] mBuffer = null;
}
