/*
 * Sends an ISO value as a 4-byte big-endian int under command id 0x11 and reads the result code
 * from the reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *  设置ISO值的类
 *
 */
public class SetISORequest extends BaseCamRequest{
	
	/**ISO值*/
	private int iso = 100;

	/*构造函数*/
	public SetISORequest(int iso){
		this.iso = iso;
	}
	
	@Override
	protected void setMsgLen() {
		// Four payload bytes plus 2; createRequest writes the length byte as the literal 0x06,
		// which must match this.
		msgLen = 6;
	}
	
	/**
	 * 格式：
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---ISO值---|---checksum---|
	 */	
	protected void createRequest(){
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = 0x06;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		/*命令发出者的ID*/
		command[(byte)index++] = (byte)0x00;
		/*球机命令的ID*/
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		/*命令ID*/
		command[(byte)index++] = 0x11;
		/*设置数值*/
		ByteBuffer byteBuffer = ByteBuffer.wrap(command);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		// Fills indices 7 to 10 of the 11-byte buffer; ISO 400 becomes 00 00 01 90.
		byteBuffer.putInt(7, iso);
	}

	@Override
	protected void parseResponse() {
		// resultCode changes only when reply byte 7 is 0x11.
		if (responseContent[7] == (byte) 0x11) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}
}
