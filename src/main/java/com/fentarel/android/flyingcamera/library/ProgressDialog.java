package com.fentarel.android.flyingcamera.library;

import android.content.Context;

/**
 * The app's modal progress dialog; its message may be given as a string resource.
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getString(messageId));
	}
}
