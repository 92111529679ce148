/*
 * Builds a command that carries one threshold value, clamped to 0 to 300, as a big-endian 16-bit
 * field. It takes the result code from a reply whose flag and code bytes match 0x50 and 0x17.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetBosonFFCTemperatureThresholdRequest extends BaseCamRequest
{
	public CGOTSetBosonFFCTemperatureThresholdRequest(int bosonFFCTemperatureValue)
	{
		if(bosonFFCTemperatureValue < 0)
			bosonFFCTemperatureValue = 0;

		if(bosonFFCTemperatureValue > 300)
			bosonFFCTemperatureValue = 300;
		
		this.bosonFFCTemperatureValue = bosonFFCTemperatureValue;
	}
	
	@Override
	protected void setMsgLen() {
		// Two command bytes plus one 2-byte value, giving a 9-byte array.
		msgLen = 4;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen+5];
		
		command[0] = (byte)msgLen;
		command[1] = senderId;
		command[2] = 0; // TX Sequence Number
		
        command[5] = (byte)0x50; //cmdFlag;
        command[6] = (byte)0x17; //cmdCode;
        
        ByteBuffer buffer = ByteBuffer.wrap(command);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // The clamp keeps the value within a short, so the cast loses nothing; 300 goes out as
        // 0x01 0x2C.
        buffer.putShort(7, (short)bosonFFCTemperatureValue);
	}
	
	public int getBosonFFCTemperatureValue()
	{
		return bosonFFCTemperatureValue;
	}

	@Override
	protected void parseResponse() 
	{
		// Any other flag or code leaves resultCode as it was.
		if((responseContent[6] == (byte)0x50)&&(responseContent[7] == (byte)0x17))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

	private int bosonFFCTemperatureValue = 0;
}
