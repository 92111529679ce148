/*
 * Builds a command carrying a shutter time as a numerator and a denominator, each a big-endian
 * 16-bit value, and reads the result code from the reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetShutterTimeRequest extends BaseCamRequest {
	private int numerator;
	private int denominator;

	public SetShutterTimeRequest(int numerator, int denominator) {
		this.numerator = numerator;
		this.denominator = denominator;
	}

	@Override
	protected void setMsgLen() {
		msgLen = 6;
	}

	@Override
	protected void createRequest() {

		// msgLen 6 gives 11 bytes: numerator at 7–8, denominator at 9–10.
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = (byte) senderId;
		command[2] = 0x00;

		command[5] = 0x00;

		command[6] = 0x10;
		ByteBuffer b = ByteBuffer.wrap(command);
		b.order(ByteOrder.BIG_ENDIAN);
		// For 1/250, bytes 7–10 become 00 01 00 FA. Only the low 16 bits of each int are kept.
		b.putShort(7, (short) numerator);
		b.putShort(9, (short) denominator);
	}

	@Override
	protected void parseResponse() {
		// The reply must echo 0x00 0x10 at positions 6 and 7 before the status short at offset 4
		// is read.
		if (responseContent[6] != 0x00 || responseContent[7] != 0x10)
			return;

		ByteBuffer b = ByteBuffer.wrap(responseContent);
		b.order(ByteOrder.BIG_ENDIAN);
		resultCode = b.getShort(4);
	}
}
