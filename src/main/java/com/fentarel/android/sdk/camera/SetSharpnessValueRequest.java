/*
 * Builds a camera command that sets sharpness from a Sharpness constant and reads a 16-bit result
 * code back from the reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetSharpnessValueRequest extends BaseCamRequest {
	private int sharpness;

	public SetSharpnessValueRequest(Sharpness s) {
		sharpness = s.sharpnessValue();
	}

	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}

	@Override
	protected void createRequest() {

		// msgLen counts the bytes from index 5 on, so 3 + 5 gives an 8-byte frame: two command
		// bytes, then the value.
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = (byte) senderId;
		command[2] = 0x00;

		command[5] = 0x00;

		command[6] = 0x39;
		// The byte cast sends Sharpness_Negative_1 as 0xFF.
		command[7] = (byte) sharpness;

	}

	@Override
	protected void parseResponse() {
		// Only a reply that echoes 0x00 0x39 at positions 6 and 7 updates resultCode. Any other
		// reply leaves it as it was.
		if (responseContent[6] != 0x00 || responseContent[7] != 0x39)
			return;

		ByteBuffer b = ByteBuffer.wrap(responseContent);
		b.order(ByteOrder.BIG_ENDIAN);
		resultCode = b.getShort(4);
	}
}
