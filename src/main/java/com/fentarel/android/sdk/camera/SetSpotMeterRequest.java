/*
 * Builds a command that places the spot meter at an x/y position and reads the reply's result
 * code.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetSpotMeterRequest extends BaseCamRequest {
	private int spotX;
	private int spotY;

	public SetSpotMeterRequest(int x, int y) {
		// Coordinates outside 0–100 are reset to 0 rather than clamped, so x = 150 becomes 0 while
		// x = 100 stays 100.
		if (x < 0 || x > 100)
			x = 0;
		if (y < 0 || y > 100)
			y = 0;

		spotX = x;
		spotY = y;
	}

	@Override
	protected void setMsgLen() {
		msgLen = 4;
	}

	@Override
	protected void createRequest() {

		// msgLen 4 yields a 9-byte frame ending with x at byte 7 and y at byte 8.
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = (byte) senderId;
		command[2] = (byte) 0x00;
		command[5] = 0x00;
		command[6] = 0x24;
		command[7] = (byte) spotX;
		command[8] = (byte) spotY;

	}

	@Override
	protected void parseResponse() {
		// The reply is matched on byte 7 alone. If it is not 0x24, resultCode stays unchanged.
		if (responseContent[7] != 0x24)
			return;

		ByteBuffer b = ByteBuffer.wrap(responseContent);
		b.order(ByteOrder.BIG_ENDIAN);
		resultCode = b.getShort(4);
	}
}
