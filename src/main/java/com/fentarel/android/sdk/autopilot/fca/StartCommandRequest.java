/*
 * Always sends 30 bytes: length 30, type 0, then the payload from index 2, zero-padded. A payload
 * longer than 28 bytes makes arraycopy throw.
 */
package com.fentarel.android.sdk.autopilot.fca;

/**
 * Start Command Request
 * 
 * 
 */
public class StartCommandRequest extends BaseAutopilotRequest {

	@Override
	public void setMsgLen() {
		this.msgLen = 30;
	}

	public StartCommandRequest(byte[] payload) {
		this.payload = payload;
	}

	@Override
	public void createRequest() {
		this.command = new byte[this.msgLen];
		this.command[0] = 30;
		this.command[1] = 0x00;
		System.arraycopy(this.payload, 0, this.command, 2, this.payload.length);
	}

	
	@Override
	protected void parseResponse() {

	}


	private byte[] payload;
}
