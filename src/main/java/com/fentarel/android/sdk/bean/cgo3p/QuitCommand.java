/*
 * Sends a 221 goodbye reply and only then closes the session, so the reply goes out first.
 */
package com.fentarel.android.sdk.bean.cgo3p;

import com.fentarel.android.sdk.LogX;

public class QuitCommand extends BaseCommand implements Runnable {

	private final static String TAG = QuitCommand.class.getSimpleName();

	@Override
	public void run() {
		LogX.i(TAG, "QUIT executing");
		session.sendReply("221 Goodbye\r\n");
		
		session.close();
	}

}
