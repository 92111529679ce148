/*
 * Sends one interval value as a big-endian 4-byte integer under flag 0x51 and code 0x00, with no
 * range check, and reads the result code from a matching reply.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetPhotoTimelapseRequest extends BaseCamRequest {
	
	public CGOTSetPhotoTimelapseRequest(int photoTimeLapse)
	{
		this.photoTimeLapse = photoTimeLapse;
	}
	
	@Override
	protected void setMsgLen() {
		msgLen = 6;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen+5];
		
		// Written as a literal equal to the msgLen set above, so the two must change together.
		command[0] = 6;
		command[1] = senderId;
		command[2] = 0; 	// TX Sequence Number
		
		command[5] = (byte)0x51; //cmdFlag;
		command[6] = 0x00; 		 //cmdCode;
		
		ByteBuffer buffer = ByteBuffer.wrap(command);
		buffer.order(ByteOrder.BIG_ENDIAN);
		// Fills offsets 7 to 10, the end of the 11-byte array.
		buffer.putInt(7, photoTimeLapse);
	}
	
	public int getPhotoTimeLapse()
	{
		return photoTimeLapse;
	}

	@Override
	protected void parseResponse() 
	{
		if((responseContent[6] == (byte)0x51)&&(responseContent[7] == 0x00))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

	private int photoTimeLapse;
}
