/*
 * Asks the camera to unbind with a 7-byte command that carries only command ID 0x2C, and takes the
 * result from a big-endian short at reply offset 4 when reply bytes 6 and 7 match.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AskUnBindMacAddressRequest extends BaseCamRequest {

	@Override
	protected void setMsgLen() {
		this.msgLen = 2;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = senderId;
		command[2] = 0;
		command[5] = 0;
		command[6] = 0x2C;// 指令ID
	}

	@Override
	protected void parseResponse() {
		if (responseContent[6] == 0 && responseContent[7] == 0x2C) {
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = (int) buffer.getShort(4);
		}
	}

}
