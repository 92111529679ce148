package com.fentarel.android.sdk.track;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sends a tracking region as four big-endian 16-bit values at offsets 7, 9, 11 and 13.
 */
public class SetTrackingCoordinatesRequest extends BaseCamRequest {
	
	private int positionX;
	private int positionY;
	private int regionWidth;
	private int regionHeight;
	
	
	
	/**
	 * @param positionX X-axis value
	 * @param positionY Y-axis value
	 * @param regionWidth The width of the area you want to track
	 * @param regionHeight The height of the area you want to track
	 */
	public SetTrackingCoordinatesRequest(int positionX, int positionY,
			int regionWidth, int regionHeight) {
		this.positionX = positionX;
		this.positionY = positionY;
		this.regionWidth = regionWidth;
		this.regionHeight = regionHeight;
	}

	@Override
	protected void setMsgLen() {
		msgLen = 10;
	}

	@Override
	protected void createRequest() {
		// 10 + 5 = 15 bytes, so the last short at offset 13 fills bytes 13 and 14 exactly.
		command = new byte[msgLen+5];
		command[0] = (byte) msgLen;
		command[1] = senderId;
		command[2] = 0x00;
		command[5] = 0x00;
		command[6] = 0x22;
		ByteBuffer buffer = ByteBuffer.wrap(command);
		buffer.order(ByteOrder.BIG_ENDIAN);
		// Casting to short keeps only the low 16 bits, so 40000 is sent as -25536.
		buffer.putShort(7, (short) positionX);
		buffer.putShort(9, (short) positionY);
		buffer.putShort(11, (short) regionWidth);
		buffer.putShort(13, (short) regionHeight);
	}

	@Override
	protected void parseResponse() {
		// Only byte 7 is compared here, not byte 6 as in the tracking requests.
		if (responseContent[7] == 0x22) {
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

}
