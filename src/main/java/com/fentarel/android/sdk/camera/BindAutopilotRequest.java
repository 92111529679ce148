/*
 * Same layout as the bind query but with byte 7 set to 2; success needs the reply to echo 0x30, 1,
 * 2, 2, otherwise byte 9 is the code.
 */
package com.fentarel.android.sdk.camera;

public class BindAutopilotRequest extends BaseCamRequest {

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
		command[7] = 2;
		command[8] = 1;
	}

	@Override
	protected void parseResponse() {
		if (responseContent[6] == 0x30 && responseContent[7] == 1
				&& responseContent[8] == 2 && responseContent[9] == 2) {
			resultCode = 0;
		} else {
			resultCode = responseContent[9];
		}
	}

}
