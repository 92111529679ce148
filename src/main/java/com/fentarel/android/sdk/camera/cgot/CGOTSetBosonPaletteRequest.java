/*
 * Sends the integer code of a chosen palette as a big-endian 4-byte value and reads the result
 * code from a reply that echoes flag 0x50 and code 0x1C.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetBosonPaletteRequest extends BaseCamRequest
{
	public CGOTSetBosonPaletteRequest(BosonPaletteType bosonPaletteType)
	{
		// Keeps only the enum's int code, and a null argument throws NullPointerException here.
		this.bosonPaletteType = bosonPaletteType.paletteType();
	}
	
	@Override
	protected void setMsgLen() {
		msgLen = 6;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen+5];
		
		command[0] = (byte)msgLen;
		command[1] = senderId;
		command[2] = 0;	// TX Sequence Number
		
        command[5] = (byte)0x50;	//cmdFlag;
        command[6] = (byte)0x1C;	//cmdCode;
        
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Fills offsets 7 to 10 of the 11-byte array, matching msgLen 6 (two command bytes plus
        // four).
        buffer.putInt(7, bosonPaletteType);
	}
	
	public int getBosonPaletteType()
	{
		return bosonPaletteType;
	}

	@Override
	protected void parseResponse() 
	{
		if((responseContent[6] == (byte)0x50)&&(responseContent[7] == (byte)0x1C))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

	private int bosonPaletteType = 0;
}
