/*
 * Builds a command that carries one threshold value, clamped to 0 to 1800 and sent as a big-endian
 * 4-byte integer. It then reads the result code from a reply that echoes flag 0x50 and code 0x19.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetBosonFFCFrameThresholdRequest extends BaseCamRequest
{
	public CGOTSetBosonFFCFrameThresholdRequest(int bosonFFCFrameThreshold)
	{
		if(bosonFFCFrameThreshold < 0)
			bosonFFCFrameThreshold = 0;

		if(bosonFFCFrameThreshold > 1800)
			bosonFFCFrameThreshold = 1800;
		
		this.bosonFFCFrameThreshold = bosonFFCFrameThreshold;
	}
	
	@Override
	protected void setMsgLen() {
		// Two command bytes plus one 4-byte value, giving an 11-byte array.
		msgLen = 6;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen+5];
		
		command[0] = (byte)msgLen;
		command[1] = senderId;
		command[2] = 0; // TX Sequence Number
		
        command[5] = (byte)0x50; //cmdFlag;
        command[6] = (byte)0x19; //cmdCode;
        
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Fills offsets 7 to 10, the end of the array.
        buffer.putInt(7, bosonFFCFrameThreshold);
	}
	
	public int getBosonFFCFrameThreshold()
	{
		return bosonFFCFrameThreshold;
	}

	@Override
	protected void parseResponse() 
	{
		if((responseContent[6] == (byte)0x50)&&(responseContent[7] == (byte)0x19))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			// Read as a signed big-endian short from reply bytes 4 and 5, and left unchanged when
			// the flag or code bytes differ.
			resultCode = buffer.getShort(4);
		}
	}

	private int bosonFFCFrameThreshold = 0;
}
