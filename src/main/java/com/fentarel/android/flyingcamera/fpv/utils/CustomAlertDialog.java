package com.fentarel.android.flyingcamera.fpv.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * Only the type of its Builder is used (SurfaceViewPlayer's batteryWarningbuilder field, which is
 * only ever cleared).
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
	}
}
