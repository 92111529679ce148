/*
 * Builds the zoom command with a zoom factor and a center point, and reads the result code from a
 * matching reply. The constructor clamps the values, then createRequest writes them as three
 * big-endian 4-byte integers after the header.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSetBosonEzoomRequest extends BaseCamRequest
{
	/**
	 * Zoom is held to 1 to 8, x to 20 to 300 and y to 16 to 240, so a zoom of 0 becomes 1.
	 */
	public CGOTSetBosonEzoomRequest(int zoom, int xCenter, int yCenter)
	{
		if(zoom <= 0)
			zoom = 1;
		if(zoom > 8)
			zoom = 8;
		
		if(xCenter < 20)
			xCenter = 20;
		if(xCenter > 300)
			xCenter = 300;
		
		if(yCenter < 16)
			yCenter = 16;
		if(yCenter > 240)
			yCenter = 240;
		
		this.zoom = zoom;
		this.xCenter = xCenter;
		this.yCenter = yCenter;
	}
	
	@Override
	protected void setMsgLen() {
		// Two command bytes plus three 4-byte values: 2 + 12 = 14.
		msgLen = 14;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen+5];
		
		command[0] = (byte)msgLen;
		command[1] = senderId;
		command[2] = 0;	// TX Sequence Number
		
		command[5] = (byte)0x50;	//cmdFlag;
		command[6] = (byte)0x1E;	//cmdCode;
		
		ByteBuffer buffer = ByteBuffer.wrap(command);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(7, zoom);
		buffer.putInt(11, xCenter);
		// Fills offsets 15 to 18, the last four bytes of the 19-byte array.
		buffer.putInt(15, yCenter);
	}
	
	public int getZoom()
	{
		return zoom;
	}
	
	public int getXCenter()
	{
		return xCenter;
	}
	
	public int getYCenter()
	{
		return yCenter;
	}

	@Override
	protected void parseResponse() {
		if((responseContent[6] == (byte)0x50)&&(responseContent[7] == (byte)0x1E))
		{
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

	private int zoom = 0;
	private int xCenter = 0;
	private int yCenter = 0;
}
