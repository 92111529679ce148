/*
 * Sends a command with flag 0x50 and code 0x1B and no payload, then reads the result code from a
 * reply that echoes the same two bytes.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTStartRunBosonFFCRequest extends BaseCamRequest
{
	@Override
	protected void setMsgLen() {
		// Only the two command bytes, so the whole array is 7 bytes.
		msgLen = 2;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen+5];
		
		command[0] = (byte)msgLen;
		command[1] = senderId;
		command[2] = 0; 	// TX Sequence Number
		
        command[5] = (byte)0x50; //cmdFlag;
        command[6] = (byte)0x1B; //cmdCode;
	}

	@Override
	protected void parseResponse() 
	{
		if((responseContent[6] == (byte)0x50)&&(responseContent[7] == (byte)0x1B))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}
}
