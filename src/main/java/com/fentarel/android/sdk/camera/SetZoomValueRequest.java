/*
 * Builds a command carrying one zoom value byte under 0x20 0x03 and reads the result code from a
 * matching reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetZoomValueRequest extends BaseCamRequest {
	private int zoomValue;

	public SetZoomValueRequest(int value) {
		zoomValue = value;
	}

	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}

	@Override
	protected void createRequest() {

		// 8-byte frame. The zoom value is narrowed to 8 bits, so 300 would be sent as 0x2C.
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = (byte) senderId;
		command[2] = 0x00;
		command[5] = 0x20;
		command[6] = 0x03;
		command[7] = (byte) zoomValue;
	}

	@Override
	protected void parseResponse() {
		// resultCode changes only when the reply echoes 0x20 0x03 at positions 6 and 7.
		if (responseContent[6] != 0x20 || responseContent[7] != 0x03)
			return;

		ByteBuffer b = ByteBuffer.wrap(responseContent);
		b.order(ByteOrder.BIG_ENDIAN);
		resultCode = b.getShort(4);
	}
}
