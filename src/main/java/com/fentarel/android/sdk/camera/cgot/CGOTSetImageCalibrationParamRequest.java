/*
 * Sends a 172-byte parameter block in which only three big-endian integers are set, at offsets
 * 160, 164 and 168. The first 160 bytes are left zero. The constructor fills the block and
 * createRequest copies it after the header.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetImageCalibrationParamRequest extends BaseCamRequest
{
	public CGOTSetImageCalibrationParamRequest(int captureGain, int motionXOffset, int motionYOffset)
	{
		ByteBuffer buffer = ByteBuffer.wrap(imageCalibrationParams);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(160, captureGain);
		buffer.putInt(164, motionXOffset);
		buffer.putInt(168, motionYOffset);
	}
    
	@Override
	protected void setMsgLen() {
		// Two command bytes plus the 172-byte block; cast to a byte, 174 keeps its unsigned value
		// 0xAE.
		msgLen = 174;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen+5];
		
		command[0] = (byte)msgLen;
		command[1] = senderId;
		command[2] = 0; 	// TX Sequence Number
		
		command[5] = (byte)0x51; //cmdFlag;
		command[6] = (byte)0x07; //cmdCode;
		
		// The copy covers offsets 7 to 178 and fills the 179-byte array exactly.
		System.arraycopy(imageCalibrationParams, 0, command, 7, imageCalibrationParams.length);
	}

	@Override
	protected void parseResponse() 
	{
		if((responseContent[6] == (byte)0x51)&&(responseContent[7] == (byte)0x07))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}
    
    private byte imageCalibrationParams[] = new byte[172];
}
