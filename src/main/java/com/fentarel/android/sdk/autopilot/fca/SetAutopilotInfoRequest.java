/*
 * Wraps the payload as the length, then 0x08, then the payload bytes: a 10-byte payload yields a
 * 12-byte frame with byte 0 set to 12. The response is not parsed.
 */
package com.fentarel.android.sdk.autopilot.fca;

/**
 * Set Autopilot Info Request
 * 
 * 
 */
public class SetAutopilotInfoRequest extends BaseAutopilotRequest {

	@Override
	public void setMsgLen() {
		this.msgLen = (payload.length + 2);
	}

	public SetAutopilotInfoRequest(byte[] payload) {
		this.payload = payload;
	}

	@Override
	public void createRequest() {
		this.command = new byte[msgLen];
		this.command[0] = (byte) msgLen;
		this.command[1] = 0x08;
		System.arraycopy(payload, 0, command, 2, payload.length);
	}

	

	@Override
	protected void parseResponse() {

	}

	private byte[] payload;
}
