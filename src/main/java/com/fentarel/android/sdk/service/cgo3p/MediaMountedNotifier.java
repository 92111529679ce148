/*
 * A TimerTask that, each time it runs, logs and then sends a system-wide MEDIA_MOUNTED broadcast
 * whose data URI names the external storage directory. It uses the context held by the
 * SDKInitializer singleton.
 */
package com.fentarel.android.sdk.service.cgo3p;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.SDKInitializer;

import java.util.TimerTask;

final class MediaMountedNotifier extends TimerTask {
	@Override
	public final void run() {
		LogX.i(Cgo3pService.TAG, "Sending ACTION_MEDIA_MOUNTED broadcast");
		Context context = SDKInitializer.getInstance().getContext();
		// The file scheme is prepended by hand to the directory path to form the URI.
		Uri externalStorage = Uri
				.parse("file://" + Environment.getExternalStorageDirectory());
		Intent responseIntent = new Intent("android.intent.action.MEDIA_MOUNTED",
				externalStorage);
		context.sendBroadcast(responseIntent);
	}
}
