/*
 * Static helpers that give a progress dialog its message from a string resource and show it, or
 * dismiss it if it is showing.
 */
package com.fentarel.android.flyingcamera.manager;

import com.fentarel.android.flyingcamera.library.ProgressDialog;

/**
 * Shows and closes the activities' progress dialogs.
 */
public class ViewManager {

    public static void showSimpleProgressDialog(ProgressDialog dialog, int messageId) {
        dialog.setMessage(messageId);
        dialog.show();
    }

    public static void closeProgressDialog(ProgressDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
