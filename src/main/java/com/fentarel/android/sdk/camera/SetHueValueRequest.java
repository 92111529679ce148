/*
 * Sends a hue setting as one byte under command id 0x38 and reads the result code from the reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetHueValueRequest extends BaseCamRequest{
	
	private int hueValue;
	
	public SetHueValueRequest(Hue Hue){
		// The value is read from the Hue argument once, at construction; a null argument throws
		// NullPointerException here.
		this.hueValue = Hue.hueValue();
	}

	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}
	
	/**
	 * 请求信号格式
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---设置数值---|---checksum---|
	 */	
	protected void createRequest(){
		// msgLen 3 yields an 8-byte buffer, and the low 8 bits of hueValue go into index 7.
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		/*执行命令*/
		command[(byte)index++] = 0x00;
		/*球机命令的ID*/
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		/*命令ID*/
		command[(byte)index++] = 0x38;
		/*设置数值*/
		command[(byte)index++]=(byte)hueValue;
		
	}

	@Override
	protected void parseResponse() {
		// Reply bytes 6 (zero) and 7 (0x38) must both match before resultCode is taken from bytes
		// 4 and 5.
		if (responseContent[6] == (byte) 0x00 && responseContent[7] == (byte)0x38) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}
}
