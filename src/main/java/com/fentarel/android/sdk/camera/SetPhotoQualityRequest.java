/*
 * Sends a photo quality as one byte under command id 0xFB and reads the result code from the
 * reply; getPhotoQuality returns the value as it was passed in.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置拍照质量类
 *
 */
public class SetPhotoQualityRequest extends BaseCamRequest{
	
	/**质量*/
	private int photoQuality = 0;
	
	public SetPhotoQualityRequest(int photoQuality){
		this.photoQuality = photoQuality;
	}

	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}
	
	/**
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd ID---|---PhotoQuality---|---checksum---|
	 */	
	protected void createRequest(){
		// Eight writes fill the 8-byte buffer; the length byte is the literal 0x03 and must match
		// msgLen.
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = 0x03;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		// 状态
		command[(byte)index++] = (byte)0x00;
		/*球机命令的ID*/
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		/*命令ID*/
		command[(byte)index++] = (byte)0xFB;
		/*设置数值*/
		command[(byte)index++] = (byte)photoQuality;
	}

	public int getPhotoQuality() {
		return photoQuality;
	}


	@Override
	protected void parseResponse() {
		// The (byte) cast is needed: Java bytes are signed, so 0xFB arrives as -5 and would never
		// equal the int 251.
		if ((responseContent[7] == (byte) 0xFB))
		{
	        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
	        byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}
}
