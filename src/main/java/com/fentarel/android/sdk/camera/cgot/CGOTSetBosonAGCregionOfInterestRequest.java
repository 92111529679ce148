/*
 * Builds the command that sends a row and column window to the camera and reads back its result
 * code. The constructor clamps the four bounds. createRequest lays them out after a header as four
 * big-endian 16-bit values. parseResponse takes the result code only when the reply echoes the
 * same flag and code bytes.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetBosonAGCregionOfInterestRequest extends BaseCamRequest
{
	/**
	 * Rows are kept within 0 to 255 and columns within 0 to 319, so a column start of 400 is
	 * stored as 319.
	 */
	public CGOTSetBosonAGCregionOfInterestRequest(int rowStartNumber, int rowStopNumber, int colStartNumber, int colStopNumber)
	{
		if(rowStartNumber < 0)
			rowStartNumber = 0;
		if(rowStartNumber > 255)
			rowStartNumber = 255;
		
		if(rowStopNumber < 0)
			rowStopNumber = 255;
		if(rowStopNumber > 255)
			rowStopNumber = 255;

		if(colStartNumber < 0)
			colStartNumber = 0;
		if(colStartNumber > 319)
			colStartNumber = 319;
		
		if(colStopNumber < 0)
			colStopNumber = 0;
		if(colStopNumber > 319)
			colStopNumber = 319;

		this.rowStartNumber = rowStartNumber;
		this.rowStopNumber = rowStopNumber;
		this.colStartNumber = colStartNumber;
		this.colStopNumber = colStopNumber;
	}
	
	@Override
	protected void setMsgLen() {
		// Counts the two command bytes plus the four 2-byte bounds: 2 + 8 = 10.
		msgLen = 10;
	}

	@Override
	protected void createRequest() {
		// Five header bytes come before the span that msgLen counts, so the array is 15 bytes;
		// bytes 3 and 4 are not set here and stay zero.
		command = new byte[msgLen+5];
		
		command[0] = (byte)msgLen;
		command[1] = senderId;
		command[2] = 0; // TX Sequence Number
		
		command[5] = (byte)0x50; //cmdFlag;
		command[6] = (byte)0x21; //cmdCode;
		
		ByteBuffer buffer = ByteBuffer.wrap(command);
		buffer.order(ByteOrder.BIG_ENDIAN);
		// Each bound takes two bytes from offset 7, and the last one ends at offset 14, the
		// array's final byte; 319 goes out as 0x01 0x3F.
		buffer.putShort(7, (short)rowStartNumber);
		buffer.putShort(9, (short)rowStopNumber);
		buffer.putShort(11, (short)colStartNumber);
		buffer.putShort(13, (short)colStopNumber);
	}
	
	public int getRowStartNumber()
	{
		return rowStartNumber;
	}
	
	public int getRowStopNumber()
	{
		return rowStopNumber;
	}

	public int getColStartNumber()
	{
		return colStartNumber;
	}

	public int getColStopNumber()
	{
		return colStopNumber;
	}

	@Override
	protected void parseResponse() 
	{
		// The reply carries the flag and code one byte later than the request does; on a mismatch
		// resultCode is left unchanged.
		if((responseContent[6] == (byte)0x50)&&(responseContent[7] == (byte)0x21))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

	private int rowStartNumber;
	private int rowStopNumber;
	private int colStartNumber;
	private int colStopNumber;
}
