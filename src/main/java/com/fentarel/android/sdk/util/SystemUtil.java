/*
 * Static helpers that read the phone's current Wi-Fi connection, the app's package version and
 * external storage, and that list, create or delete files. Each Wi-Fi helper asks WifiManager
 * afresh, so its result follows the connection at the moment of the call.
 */
package com.fentarel.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's network, storage and package facts.
 */
public class SystemUtil {

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    public static String getSystemMacAddress(Context context) {
        String mac = getWifiInfo(context).getMacAddress();
        // A missing MAC becomes an empty string, so callers need no null check.
        return mac == null ? "" : mac;
    }

    public static String getSystemIpAddress(Context context) {
        int ip = getWifiInfo(context).getIpAddress();
        // The int holds the address low byte first, e.g. 0x0100A8C0 becomes 192.168.0.1.
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    public static String getConnectionWIFIName(Context context) {
        return getWifiInfo(context).getSSID();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which stops the
        // recursion. Children are removed first because a folder must be empty before it can be
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Names of the files in dirPath that end with suffix. */
    public static List<String> findFiles(String suffix, String dirPath) {
        List<String> names = new ArrayList<String>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                // Lists only files, not folders, and the suffix match is case-sensitive; a missing
                // folder gives an empty list.
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /** The folder subDir at the root of external storage (the app's files folder without one), made if missing. */
    public static String getDiskRootDir(Context context, String subDir) {
        File root = hasSDCard() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File dir = new File(root, subDir);
        // Also creates any missing parent folders, and does nothing when the folder already
        // exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getCacheDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, 0 here and the empty name below stand for an unknown
            // version.
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
