/*
 * Base for ADC requests: a subclass builds its text command in createRequest after setMsgLen, and
 * parseResponse reads the reply the executor stores in responseContent, throwing JSONException on
 * bad input.
 */
package com.fentarel.android.sdk.net.adc;

import org.json.JSONException;

public abstract class AdcBaseRequest {

	protected byte len = 28;
	protected byte type = 0;
	protected byte seq = 0;
	protected int resultCode = -1;
	protected int msgLen = 1;
	protected short errorCode = -1;
	protected String command;
	protected String responseContent;
	protected static final byte hand1 = 85;
	protected static final byte hand2 = 85;

	public abstract void createRequest();

	public abstract void setMsgLen();

	protected abstract void parseResponse() throws JSONException;

	protected String getRequestName() {
		return null;
	}

	public String getCommand() {
		return command;
	}

	public int getResultCode() {
		return resultCode;
	}

	public final short getErrorCode() {
		return errorCode;
	}

}
