/*
 * Builds the parameterless command 0x00 0x02 and reads the big-endian result code when the reply's
 * byte 7 is 0x02.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StopRecordRequest extends BaseCamRequest {

	@Override
	protected void setMsgLen() {
		msgLen = 2;
	}
	
	@Override
	protected void createRequest() {
		// msgLen 2 gives a 7-byte frame ending in the two command bytes at 5 and 6.
		command = new byte[msgLen+5];
		command[0] = (byte) msgLen;
		command[1] = (byte) senderId;
		command[2] = 0x00;
		
		command[5] = 0x00;
		
		command[6] = 0x02;
	}
	
	@Override
	protected void parseResponse() {
		if (responseContent[7] != 0x02)
			return;
		
		ByteBuffer b = ByteBuffer.wrap(responseContent);
        b.order(ByteOrder.BIG_ENDIAN);
        resultCode = b.getShort(4);
	}
}
