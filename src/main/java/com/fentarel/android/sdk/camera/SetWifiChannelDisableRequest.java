/*
 * Builds the parameterless command 0x30 0x15 and takes the result code from a reply that echoes
 * it.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetWifiChannelDisableRequest extends BaseCamRequest {

	public SetWifiChannelDisableRequest() {
		super();
	}

	@Override
	protected void setMsgLen() {
		msgLen = 2;
	}

	@Override
	protected void createRequest() {

		// msgLen 2 gives a 7-byte frame whose last two bytes are 0x30 and 0x15.
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = (byte) senderId;
		command[2] = 0x00;
		command[5] = 0x30;
		command[6] = 0x15;
	}

	@Override
	protected void parseResponse() {
		// Both echoed bytes must match, or resultCode is not touched.
		if (responseContent[6] != 0x30 || responseContent[7] != 0x15)
			return;

		ByteBuffer b = ByteBuffer.wrap(responseContent);
		b.order(ByteOrder.BIG_ENDIAN);
		resultCode = b.getShort(4);
	}
}
