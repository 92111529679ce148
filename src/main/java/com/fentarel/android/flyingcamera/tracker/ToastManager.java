/*
 * Shows toasts from any thread by posting to a Handler created in init, which binds to the looper
 * of the thread that calls init. init must run first, or messages are only logged. Each new toast
 * cancels the previous one, so only the latest stays visible.
 */
package com.fentarel.android.flyingcamera.tracker;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

/**
 * Wrapper for Toast to avoid thread issues
 */
public class ToastManager {
    private static final String TAG = "ToastManager";
	private static Context sContext;
	private static Toast sToast;
	private static Handler sHandler;
	
	public static void init(Context context) {
		sContext = context.getApplicationContext();
		sHandler = new Handler();
	}
	
	public static void showToast(final String message, final int duration) {
	    Log.i(TAG, message);
		if (sContext == null || sHandler == null) {
			Log.e(TAG, "Cannot show toast");
		} else {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					if (sToast != null) {
						sToast.cancel();
					}
					sToast = Toast.makeText(sContext, message, duration);
					sToast.show();					
				}
			});
		}
	}
}
