/*
 * Sends a temperature value as a big-endian 16-bit field under flag 0x51 and code 0x05, and reads
 * the result code from a reply that echoes those two bytes.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetCalibrationTemperatureRequest extends BaseCamRequest
{
	public CGOTSetCalibrationTemperatureRequest(int calibrationTemperature)
	{
		// No range check is done, so the value reaches createRequest as given.
		this.calibrationTemperature = calibrationTemperature;
	}
	
	@Override
	protected void setMsgLen() {
		msgLen = 4;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen+5];
		
		command[0] = (byte)msgLen;
		command[1] = senderId;
		command[2] = 0; // TX Sequence Number
		
		command[5] = (byte)0x51; //cmdFlag;
		command[6] = (byte)0x05; //cmdCode;
		
		ByteBuffer buffer = ByteBuffer.wrap(command);
		buffer.order(ByteOrder.BIG_ENDIAN);
		// Only the low 16 bits are sent, so 70000 goes out as 4464 (70000 - 65536).
		buffer.putShort(7, (short)calibrationTemperature);
	}
	
	@Override
	protected void parseResponse() {
		if((responseContent[6] == (byte)0x51)&&(responseContent[7] == (byte)0x05))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

	private int calibrationTemperature = 0;
}
