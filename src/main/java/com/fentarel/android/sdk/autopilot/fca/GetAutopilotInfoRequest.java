/*
 * Sends a fixed 20-byte frame in which byte 0 is the length 20, byte 1 is 0x0A and the rest are
 * zeros; replies are not parsed.
 */
package com.fentarel.android.sdk.autopilot.fca;

/**
 * Get Autopilot Info Request
 * 
 * 
 */
public class GetAutopilotInfoRequest extends BaseAutopilotRequest {

	@Override
	public void setMsgLen() {
		this.msgLen = 20;
	}

	@Override
	public void createRequest() {
		this.command = new byte[20];
		this.command[0] = 20;
		this.command[1] = 0x0A;
	}

	@Override
	protected void parseResponse() {
	}

}
