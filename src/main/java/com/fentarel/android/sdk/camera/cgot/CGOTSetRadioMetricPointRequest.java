/*
 * Builds the command that turns a point on or off at an x, y position. The state goes out as a
 * 4-byte 0 or 1 and the clamped coordinates as 2-byte values, all big-endian. The result code is
 * then read from a reply that echoes flag 0x51 and code 0x04.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetRadioMetricPointRequest extends BaseCamRequest
{
	public CGOTSetRadioMetricPointRequest(RadioMetricPointState pointState, int x, int y)
	{
		
		// Disable maps to 0 and Enable to 1; a null state matches neither branch and leaves the
		// field at 0.
		if(pointState == RadioMetricPointState.RadioMetricPointDisable)
		{
			this.pointState = 0;
		}
		else if(pointState == RadioMetricPointState.RadioMetricPointEnable)
		{
			this.pointState = 1;
		}
		
        // x is held to 0 to 319 and y to 0 to 255, the same column and row limits the area request
        // uses.
        if (x < 0)
            x = 0;
        if (x > 319)
            x = 319;

        if (y < 0)
            y = 0;
        if (y > 255)
            y = 255;

        this.pointX = x;
        this.pointY = y;
	}
	
	@Override
	protected void setMsgLen() {
		// Two command bytes, a 4-byte state and two 2-byte coordinates: 2 + 4 + 4 = 10.
		msgLen = 10;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen+5];
		
		command[0] = (byte)msgLen;
		command[1] = senderId;
		command[2] = 0; 	// TX Sequence Number
		
		command[5] = (byte)0x51; //cmdFlag;
		command[6] = (byte)0x04; //cmdCode;
		
		ByteBuffer buffer = ByteBuffer.wrap(command);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(7, pointState);
		buffer.putShort(11, (short)pointX);
		// Ends at offset 14, the last byte of the 15-byte array.
		buffer.putShort(13, (short)pointY);
	}
	
	@Override
	protected void parseResponse() {
		if((responseContent[6] == (byte)0x51)&&(responseContent[7] == (byte)0x04))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}
    
    private int pointState;
    private int pointX;
    private int pointY;
}
