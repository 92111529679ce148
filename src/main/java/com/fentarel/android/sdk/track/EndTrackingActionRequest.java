/*
 * Builds a seven-byte camera frame that ends tracking with command bytes 0x30 0x10.
 */
package com.fentarel.android.sdk.track;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EndTrackingActionRequest extends BaseCamRequest {

	@Override
	protected void setMsgLen() {
		msgLen = 0x02;
	}

	@Override
	protected void createRequest() {
		// Size is msgLen plus five header bytes, so setMsgLen must run first; bytes 3 and 4 stay
		// zero.
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = senderId;
		command[2] = 0x00;
		command[5] = 0x30;
		command[6] = 0x10;
	}

	@Override
	protected void parseResponse() {
		// Any other reply leaves resultCode unchanged.
		if (responseContent[6] == 0x30 && responseContent[7] == 0x10) {
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

}
