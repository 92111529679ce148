/*
 * Builds the parameterless command 0x20 0x07 and reads the result code from a reply that echoes
 * both bytes at positions 6 and 7.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TurnOnIRCRequest extends BaseCamRequest {

	@Override
	protected void setMsgLen() {
		msgLen = 2;
	}

	@Override
	protected void createRequest() {
		// msgLen 2 covers only the two command bytes, at indices 5 and 6 of the 7-byte frame.
		command = new byte[msgLen+5];
		command[0] = (byte) msgLen;
		command[1] = (byte) senderId;
		command[2] = 0x00;

		command[5] = 0x20;
		command[6] = 0x07;
	}

	@Override
	protected void parseResponse() {
		if (responseContent[6] != 0x20 || responseContent[7] != 0x07)
			return;

		ByteBuffer b = ByteBuffer.wrap(responseContent);
		b.order(ByteOrder.BIG_ENDIAN);
		resultCode = b.getShort(4);
	}
}
