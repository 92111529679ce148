/*
 * Sends two tracking parameters to the camera in an eleven-byte frame with command 0x23, each
 * written as a big-endian 16-bit value, and takes resultCode from a reply whose byte 7 is 0x23.
 */
package com.fentarel.android.sdk.track;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetTrackingParametersRequest extends BaseCamRequest {
	
	private int firstParameter;
	private int secondParameter;

	/**
	 * @param firstParameter First tracking parameter
	 * @param secondParameter Second tracking parameter
	 */
	public SetTrackingParametersRequest(int firstParameter,
			int secondParameter) {
		this.firstParameter = firstParameter;
		this.secondParameter = secondParameter;
	}

	@Override
	protected void setMsgLen() {
		msgLen = 6;
	}

	@Override
	protected void createRequest() {
		// Six payload bytes plus five header bytes give eleven, so the shorts at offsets 7 and 9
		// end at index 10.
		command = new byte[msgLen+5];
		command[0] = (byte) msgLen;
		command[1] = senderId;
		command[2] = 0x00;
		command[5] = 0x00;
		command[6] = 0x23;
		ByteBuffer buffer = ByteBuffer.wrap(command);
		buffer.order(ByteOrder.BIG_ENDIAN);
		// The cast keeps only the low 16 bits, so 70000 is sent as 4464.
		buffer.putShort(7, (short) firstParameter);
		buffer.putShort(9, (short) secondParameter);
	}

	@Override
	protected void parseResponse() {
		if (responseContent[7] == 0x23) {
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
		}
	}

}
