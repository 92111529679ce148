/*
 * Builds a command that sends one Wi-Fi channel index byte and takes the result code from a
 * matching reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetWifiChannelRequest extends BaseCamRequest {
	private byte channel = 0x00;

	public SetWifiChannelRequest(int channelIndex) {
		// Narrowing to a byte keeps only the low 8 bits, so 13 becomes 0x0D.
		channel = (byte) channelIndex;
	}

	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}

	@Override
	protected void createRequest() {

		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = (byte) senderId;
		command[2] = 0x00;
		command[5] = 0x30;
		command[6] = 0x13;
		// Masking with 0xFF and casting back yields the same byte, so the channel goes out
		// unchanged.
		command[7] = (byte) (channel & 0xFF);
	}

	@Override
	protected void parseResponse() {
		// Only a reply echoing 0x30 0x13 updates resultCode.
		if (responseContent[6] != 0x30 || responseContent[7] != 0x13)
			return;

		ByteBuffer b = ByteBuffer.wrap(responseContent);
		b.order(ByteOrder.BIG_ENDIAN);
		resultCode = b.getShort(4);
	}
}
