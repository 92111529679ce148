/*
 * Builds the command that sets an area: an area type code followed by a column and row start and
 * stop. The constructor clamps the bounds. createRequest writes the type as a 4-byte integer and
 * the bounds as four 2-byte values, all big-endian. parseResponse takes the result code only from
 * a reply that echoes flag 0x51 and code 0x03.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetRadioMetricAreaRequest extends BaseCamRequest
{
	/**
	 * Columns are kept within 0 to 319 and rows within 0 to 255, and each start and stop is
	 * clamped on its own without being compared to the other.
	 */
	public CGOTSetRadioMetricAreaRequest(RadioMetricAreaType areaType, int colStart, int rowStart, int colStop, int rowStop)
	{
		this.areaType = areaType.type();
		
        if (colStart < 0)
            colStart = 0;
        if (colStart > 319)
            colStart = 319;

        if (rowStart < 0)
            rowStart = 0;
        if (rowStart > 255)
            rowStart = 255;

        if (colStop < 0)
            colStop = 0;
        if (colStop > 319)
            colStop = 319;

        if (rowStop < 0)
            rowStop = 0;
        if (rowStop > 255)
            rowStop = 255;
        
        this.colStart = colStart;
        this.rowStart = rowStart;
        this.colStop = colStop;
        this.rowStop = rowStop;
	}
	
	@Override
	protected void setMsgLen() {
		// Two command bytes, a 4-byte type and four 2-byte bounds: 2 + 4 + 8 = 14.
		msgLen = 14;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen+5];
		
		command[0] = (byte)msgLen;
		command[1] = senderId;
		command[2] = 0; 	// TX Sequence Number
		
		command[5] = (byte)0x51; //cmdFlag;
		command[6] = (byte)0x03; //cmdCode;
		
		ByteBuffer buffer = ByteBuffer.wrap(command);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(7, areaType);
		// The bounds are written in the order column start, row start, column stop, row stop, and
		// end at offset 18, the array's last byte.
		buffer.putShort(11, (short)colStart);
		buffer.putShort(13, (short)rowStart);
		buffer.putShort(15, (short)colStop);
		buffer.putShort(17, (short)rowStop);
	}
	
	@Override
	protected void parseResponse() {
		if((responseContent[6] == (byte)0x51)&&(responseContent[7] == (byte)0x03))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

	private int areaType;
	private int colStart;
	private int rowStart;
	private int colStop;
	private int rowStop;
}
