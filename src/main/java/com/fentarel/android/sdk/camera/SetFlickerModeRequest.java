/*
 * Sends a flicker mode as one byte under command id 0x14 and reads the result code from the reply;
 * getFlickerMode returns the mode as it was passed in.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *  设置闪变模式类
 */
public class SetFlickerModeRequest extends BaseCamRequest{
	/**闪变模式*/
	private int flickerMode = 0;
	
	/*构造函数*/
	public SetFlickerModeRequest(int flickerMode){
		this.flickerMode = flickerMode;
	}

	@Override
	protected void setMsgLen() {
		// Must equal the literal 0x03 that createRequest writes as the length byte.
		msgLen = 3;
	}
	
	/**
	 * 格式:
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---Id---|---Cmd value---|---checksum---|
	 */	
	protected void createRequest(){
		// The length byte is written as the literal 0x03 rather than from msgLen, so changing
		// setMsgLen alone would not change it; the buffer itself is 8 bytes.
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = 0x03;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		// reserve
		command[(byte)index++] = (byte)0x00;
		/*命令发出者的ID*/
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		/*命令ID*/
		command[(byte)index++] = 0x14;
		/*设置数值*/
		command[(byte)index++] = (byte)flickerMode;
	}
	
	/**
	 * 返回值:
	 * |---0xfc---|---0xfd---|---len---|---resp code---|---sender id---|---0x00---|---0x00---|---0x00---|---checksum---|
	 */
	@Override
	protected void parseResponse() {
		// (byte)0x14 equals 20, so the cast leaves the comparison unchanged; byte 7 must echo the
		// command id.
		if (responseContent[7] == (byte) 0x14) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}

	public int getFlickerMode() {
		return flickerMode;
	}
}
