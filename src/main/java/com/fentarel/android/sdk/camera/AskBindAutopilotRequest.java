/*
 * Builds a 9-byte request (msgLen 4 plus five) and counts it a success only when reply bytes 6 to
 * 9 are 0x30, 1, 1, 2.
 */
package com.fentarel.android.sdk.camera;

public class AskBindAutopilotRequest extends BaseCamRequest {

	@Override
	protected void setMsgLen() {
		this.msgLen = 4;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = senderId;
		command[2] = 0;
		command[5] = 0x30;
		command[6] = 1;
		command[7] = 1;
		command[8] = 1;
	}

	@Override
	protected void parseResponse() {
		if (responseContent[6] == 0x30 && responseContent[7] == 1
				&& responseContent[8] == 1 && responseContent[9] == 2) {
			resultCode = 0;
		} else {
			// Any other reply byte 9 becomes the result code, read as a signed byte.
			resultCode = responseContent[9];
		}
	}

}
