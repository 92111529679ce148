/*
 * Wraps the payload as the length, then 0x08, then the payload bytes, the same frame as the
 * autopilot info setter, and reads the reply status into resultCode.
 */
package com.fentarel.android.sdk.autopilot.fca;

/**
 * Set Drone Args
 */
public class SetDroneArgusRequest extends BaseAutopilotRequest {

	@Override
	public void setMsgLen() {
		this.msgLen = (payload.length + 2);
	}

	public SetDroneArgusRequest(byte[] payload) {
		this.payload = payload;
	}

	@Override
	public void createRequest() {
		this.command = new byte[msgLen];
		this.command[0] = (byte) (payload.length + 2);
		this.command[1] = 0x08;

		System.arraycopy(payload, 0, command, 2, payload.length);
	}

	

	@Override
	protected void parseResponse() {
		// A non-empty reply must be at least 6 bytes long. A byte 5 other than 1, 2 or 3 leaves
		// resultCode at -1, and success maps to 0.
		if (responseContent.length > 0) {
			byte[] data = responseContent;
			// byte 5 holds the result: 1 success, 2 invalid, 3 fail
			if (responseContent[5] == 0x01) {
				resultCode = 0;
			} else if (responseContent[5] == 0x02) {
				resultCode = 2;
			} else if (responseContent[5] == 0x03) {
				resultCode = 3;
			}
		}
	}
	

	private byte[] payload;
}
