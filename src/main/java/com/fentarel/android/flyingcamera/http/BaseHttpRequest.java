package com.fentarel.android.flyingcamera.http;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the GET requests HTTPRequestUtil runs: it fetches getUrl(), stores a 200 reply's body in
 * responseContent and calls parseResponse(), which sets resultCode.
 */
public abstract class BaseHttpRequest {
	boolean valid;
	protected String responseContent;
	String errorMsg;
	/** -1 until parseResponse() sets it. */
	protected int resultCode = -1;

	public abstract String getUrl();

	public abstract void createRequestBody() throws XmlPullParserException, IOException;

	public abstract void parseResponse() throws XmlPullParserException, IOException;

	public boolean isValid() {
		return valid;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
