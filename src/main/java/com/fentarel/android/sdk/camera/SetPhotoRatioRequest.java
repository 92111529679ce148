/*
 * Sends a photo ratio as one byte under command id 0x2E and reads the result code from the reply.
 * The value comes from PhotoRatio.photoRatio() at construction.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置照片的比例类
 *
 */
public class SetPhotoRatioRequest extends BaseCamRequest{
	
	/**照片的比例*/
	private int photoRatio = 0;
	
	public SetPhotoRatioRequest(PhotoRatio ratio) {
		// A null ratio throws NullPointerException here.
		this.photoRatio = ratio.photoRatio();
	}

	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}
	
	/**
	 * 格式：
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---数值---|---checksum---|
	 */	
	@Override
	protected void createRequest() {
		int index =0;
		command = new byte[msgLen + 5];
		// msgLen 3 gives an 8-byte buffer, and the ratio's low 8 bits land at index 7.
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		command[(byte)index++] = (byte)0x00;
		/*发出命令ID*/
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		/*命令ID*/
		command[(byte)index++] = 0x2E;
		/*设置数值*/
		command[(byte)index++] = (byte)photoRatio;
	}

	@Override
	protected void parseResponse() {
		// Requires reply byte 6 to be zero and byte 7 to be 0x2E before resultCode is read from
		// bytes 4 and 5.
		if ((responseContent[6] == 0x00 && responseContent[7] == (byte) 0x2E)){
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}

	}

}
