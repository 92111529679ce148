/*
 * Sends a reference temperature as a big-endian 16-bit field under flag 0x51 and code 0x08,
 * without a range check, and reads the result code from a reply that echoes those bytes.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetReferenceTempOfFPACalibrationRequest extends BaseCamRequest
{
	public CGOTSetReferenceTempOfFPACalibrationRequest(int referenceTemperature)
	{
		this.referenceTemperature = referenceTemperature;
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
		command[2] = 0; 	// TX Sequence Number
		
		command[5] = (byte)0x51; //cmdFlag;
		command[6] = (byte)0x08; //cmdCode;
		
		ByteBuffer buffer = ByteBuffer.wrap(command);
		buffer.order(ByteOrder.BIG_ENDIAN);
		// Only the low 16 bits go out, so -1 is sent as 0xFF 0xFF and 70000 as 4464.
		buffer.putShort(7, (short)referenceTemperature);
	}
	
	@Override
	protected void parseResponse() {
		if((responseContent[6] == (byte)0x51)&&(responseContent[7] == (byte)0x08))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

	private int referenceTemperature = 0;
}
