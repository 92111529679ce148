/*
 * Builds a command of payload length plus 8 bytes: the length, the device id, header 4,0,3,2,12,
 * the payload from index 7, and a trailing zero. A null payload becomes 2 zero bytes, giving a
 * 10-byte command; responses are ignored.
 */
package com.fentarel.android.sdk.autopilot.cgo3p;

public class StartDestinationsCommandRequest extends BaseAutopilotRequest {
	public StartDestinationsCommandRequest(byte[] paramsValues) {
		if (paramsValues == null) {
			paramsValues = new byte[2];
		}
		this.payload = paramsValues;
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
		this.command[6] = 12;

		System.arraycopy(this.payload, 0, this.command, 7, this.payload.length);
	}


	@Override
	protected void parseResponse() {
	}

	private byte[] payload;
}
