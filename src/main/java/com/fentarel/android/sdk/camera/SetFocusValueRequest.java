/*
 * Sends a focus value as a big-endian short under command id 0x01, preceded by 0x20 where the
 * other requests put zero, and reads the result code from the reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置聚焦类
 *
 */
public class SetFocusValueRequest extends BaseCamRequest{
	
	/**焦距值*/
	private int focusValue;
	
	/*构造函数*/
	public SetFocusValueRequest(int focusValue){
		this.focusValue = focusValue;
	}

	@Override
	protected void setMsgLen() {
		// Two payload bytes plus 2: a 9-byte command with the value at 7 and 8.
		msgLen = 4;
	}
	
	/**
	 * 格式
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x20---|---cmd id---|---设置数值---|---checksum---|
	 */	
	protected void createRequest(){
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		command[(byte)index++] = (byte)0x00;
		/*球机命令的ID*/
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		// This 0x20 and the 0x01 after it form the pair that parseResponse expects back at reply
		// bytes 6 and 7.
		command[(byte)index++] = (byte)0x20;
		/*命令ID*/
		command[(byte)index++] = (byte)0x01;
		/*设置数值*/
		ByteBuffer byteBuffer = ByteBuffer.wrap(command);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		// For example, 500 becomes 01 F4; values beyond 16 bits keep only their low 16 bits.
		byteBuffer.putShort(7, (short)focusValue);
	}

	@Override
	protected void parseResponse() {
		if ((responseContent[6] == (byte) 0x20) && (responseContent[7] == (byte)0x01)) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}

}
