/*
 * Sends a seven-byte frame with command bytes 0x30 0x11, then reads the big-endian result code at
 * offset 4 from a reply that echoes them.
 */
package com.fentarel.android.sdk.track;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class is used to activate object tracking
 *
 */
public class StartTrackRequest extends BaseCamRequest {

	@Override
	protected void setMsgLen() {
		msgLen = 0x02;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen + 5];
		// Writes the length as the literal 2, which equals msgLen.
		command[0] = 0x02;
		command[1] = senderId;
		command[2] = 0x00;
		command[5] = 0x30;
		command[6] = 0x11;
	}

	@Override
	protected void parseResponse() {
		// Replies with other command bytes leave resultCode unchanged.
		if (responseContent[6] == 0x30 && responseContent[7] == 0x11) {
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

}
