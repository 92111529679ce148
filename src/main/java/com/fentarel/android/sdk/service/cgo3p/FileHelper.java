/*
 * Holds a Context and sends implicit broadcasts asking an FTP server component to start or stop.
 * Both senders are private to this class.
 */
package com.fentarel.android.sdk.service.cgo3p;

import android.content.Context;
import android.content.Intent;

public class FileHelper {
	private Context context;

	public FileHelper(Context ctx) {
		this.context = ctx;
	}

	private void startServer() {
		Intent serverService = new Intent(
				"be.ppareit.swiftp.ACTION_START_FTPSERVER");
		context.sendBroadcast(serverService);
	}

	private void stopServer() {
		Intent serverService = new Intent(
				"be.ppareit.swiftp.ACTION_STOP_FTPSERVER");
		context.sendBroadcast(serverService);
	}
}
