/*
 * Sends an image rotation angle as one byte under command id 0x46 and reads the result code from
 * the reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置图传旋转的角度
 */
public class SetImageFlipAngleRequest extends BaseCamRequest{

	/**翻转的角度*/
	private int flipAngle = 0;
	
	public SetImageFlipAngleRequest(int flipAngle){
		this.flipAngle = flipAngle;
	}
	
	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}
	
	@Override
	protected void createRequest() {
		
		int index = 0;
		command = new byte[msgLen + 5];
		command[(byte) index++] = (byte) msgLen;
		command[(byte) index++] = (byte) senderId;
		// 状态
		command[(byte) index++] = (byte) 0x00;
		command[(byte) index++] = (byte) 0x00;
		command[(byte) index++] = (byte) 0x00;
		command[(byte) index++] = (byte) 0x00;
		command[(byte) index++] = (byte)0x46;
		// Only the low 8 bits fit, so 180 goes out as 0xB4 and 270 as 0x0E.
		command[(byte) index++] = (byte) flipAngle;

	}
	
	/**
	 * 返回值格式：
	 * |---0xfc---|---0xfd---|---len---|---resp code---|---sender id---|---0x00---|---0x00---|---0x00---|---checksum---|
	 */
	@Override
	protected void parseResponse() {
		// Reply bytes 6 and 7 must be 0x00 and 0x46 before bytes 4 and 5 are read big-endian into
		// resultCode.
		if (responseContent[6] == (byte) 0x00 && responseContent[7] == 0x46) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
	        byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}
	
}
