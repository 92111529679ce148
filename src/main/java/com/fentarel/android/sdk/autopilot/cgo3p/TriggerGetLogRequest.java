/*
 * Builds a command of payload length plus 8 bytes with header 4,0,3,2 and byte 6 set to -1 (0xFF),
 * followed by the payload from index 7.
 */
package com.fentarel.android.sdk.autopilot.cgo3p;

public class TriggerGetLogRequest extends BaseAutopilotRequest {
	public TriggerGetLogRequest(byte[] payload) {
		if (payload == null) {
			// A null payload falls back to this fixed 17-byte array, so the command is 25 bytes
			// long with byte 0 set to 17.
			payload = new byte[] { 
					-68, 
					9, 
					1, 
					-56, 
					1, 
					0, 
					0, 
					0, 
					0, 

					0, 
					2, 
					3, 
					4, 
					4, 
					3, 
					-77, 
					97 };
		}
		this.payload = payload;
	}

	@Override
	protected void setMsgLen() {
		this.msgLen = (this.payload.length + 8);
	}

	@Override
	protected void createRequest() {
		this.command = new byte[this.msgLen];
		this.command[0] = (byte) this.payload.length;
		this.command[1] = this.deviceId;
		this.command[2] = 4;
		this.command[3] = 0;
		this.command[4] = 3;

		this.command[5] = 2;
		this.command[6] = -1;

		System.arraycopy(this.payload, 0, this.command, 7, this.payload.length);
	}

	@Override
	protected void parseResponse() {
	}

	private byte[] payload;
}
