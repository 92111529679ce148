package com.fentarel.android.flyingcamera.base.base64;

import java.io.IOException;

/*
 * exception indicates invalid data in the stream
 */
@SuppressWarnings("serial")
public class CEFormatException extends IOException {
	/**
	 * Callers that catch IOException also receive this; the message passes through unchanged.
	 */
	public CEFormatException(String message) {
		super(message);
	}
}
