/*
 * Sends a fixed 3-byte frame of 3, 0x0E and 1, and ignores the reply.
 */
package com.fentarel.android.sdk.autopilot.fca;

/**
 * Start Calibration Request
 * 
 * 
 */
public class StartCalibrationRequest extends BaseAutopilotRequest {

	@Override
	public void setMsgLen() {
		this.msgLen = 3;
	}

	@Override
	public void createRequest() {
		this.command = new byte[this.msgLen];
		this.command[0] = (byte) this.msgLen;
		this.command[1] = 0x0E;
		this.command[2] = 1;
	}

	

	@Override
	protected void parseResponse() {
	}
}
