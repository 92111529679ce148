/*
 * Builds a frame of payload length plus 2 bytes: the length, type byte 0, then the payload, the
 * same layout as the sticks-only rocker request. payload must be non-null.
 */
package com.fentarel.android.sdk.autopilot.fca;

/**
 * Rocker Control command
 * 
 * 
 */
public class RockerControlRequestBackup extends BaseAutopilotRequest {

	@Override
	public void setMsgLen() {
		this.msgLen = (this.payload.length + 2);
	}

	public RockerControlRequestBackup(byte[] payload) {
		this.payload = payload;
	}

	@Override
	public void createRequest() {
		this.command = new byte[this.msgLen];
		this.command[0] = (byte) this.msgLen;
		this.command[1] = 0x00;
		System.arraycopy(payload, 0, command, 2, payload.length);
	}

	

	@Override
	protected void parseResponse() {
	}

	private byte[] payload;
}
