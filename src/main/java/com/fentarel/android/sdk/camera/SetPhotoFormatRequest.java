/*
 * Sends a photo format as one byte under command id 0x0A and reads the result code from the reply;
 * getPhotoFormat returns the format as it was passed in.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置拍照的格式类
 *
 */
public class SetPhotoFormatRequest extends BaseCamRequest{
	
	/**格式*/
	private int photoFormat = 1;
	
	/**
	 * 构造函数
	 * @param photoFormat
	 */
	public SetPhotoFormatRequest(int photoFormat){
		// Replaces the default of 1; only the low 8 bits are sent.
		this.photoFormat = photoFormat;
	}

	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}
	
	/**
	 * 格式：
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---PhotoFormat---|---checksum---|
	 */	
	protected void createRequest(){
		// The length byte is the literal 0x03, matching msgLen from setMsgLen; the 8-byte buffer
		// ends with the format at index 7.
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = 0x03;
		
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		/*准备执行命令*/
		command[(byte)index++] = 0x00;
		/*球机命令ID*/
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		/*命令ID*/
		command[(byte)index++] = 0x0A;
		/*设置数值*/
		command[(byte)index++] = (byte)photoFormat;
	}

	public int getPhotoFormat() {
		return photoFormat;
	}


	@Override
	protected void parseResponse() {
		// Byte 7 must echo 0x0A; other replies leave resultCode unchanged.
		if ((responseContent[7] == (byte) 0x0a))
		{
	        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
	        byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}
}
