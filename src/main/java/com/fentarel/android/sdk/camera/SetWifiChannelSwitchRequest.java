/*
 * Builds a command that sends a single switch-state byte under 0x30 0x16 and reads the result code
 * from a matching reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetWifiChannelSwitchRequest extends BaseCamRequest {
	private int switchState = 0;

	public SetWifiChannelSwitchRequest(int switchState) {
		// Any int is accepted here. createRequest sends only its low 8 bits, so 1 goes out as
		// 0x01.
		this.switchState = switchState;
	}

	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}

	@Override
	protected void createRequest() {

		// The frame is msgLen + 5 = 8 bytes: 0x30 and 0x16 at 5–6, then the state at 7.
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = (byte) senderId;
		command[2] = 0x00;
		command[5] = 0x30;
		command[6] = 0x16;
		command[7] = (byte) switchState;
	}

	@Override
	protected void parseResponse() {
		// A reply that does not echo 0x30 0x16 leaves resultCode as it was.
		if (responseContent[6] != 0x30 || responseContent[7] != 0x16)
			return;

		ByteBuffer b = ByteBuffer.wrap(responseContent);
		b.order(ByteOrder.BIG_ENDIAN);
		resultCode = b.getShort(4);
	}
}
