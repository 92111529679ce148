/*
 * Encodes a contrast setting as an 8-byte command with id 0x36 and reads the result code from the
 * reply. The value is taken from Contrast.contrastValue() at construction, and createRequest
 * depends on setMsgLen having set msgLen first.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置对比度类
 *
 */
public class SetContrastValueRequest extends BaseCamRequest{
	
	/** 对比度值 */
	private int contrastValue;
	
	/**
	 * 构造函数
	 * @param contrast
	 */
	public SetContrastValueRequest(Contrast contrast){
		contrastValue = contrast.contrastValue();
	}

	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}
	
	/**
	 * 格式
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---对比度数值---|---checksum---|
	 */	
	protected void createRequest(){
		// msgLen 3 gives an 8-byte buffer, so the value written last at index 7 fills it exactly;
		// only the low 8 bits of contrastValue are kept.
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		/*准备执行命令*/
		command[(byte)index++] = (byte)0x00;
		/*球机命令的ID*/
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		/*命令ID*/
		command[(byte)index++] = (byte)0x36;
		/*设置数值*/
		command[(byte)index++]=(byte)contrastValue;
		
	}
	
	/**
	 * 返回值格式
	 * |---0xfc---|---0xfd---|---len---|---resp code---|---sender id---|---0x00---|---0x00---|---0x00---|---checksum---|
	 */		
	@Override
	protected void parseResponse() {
		// Both byte 6 (zero) and byte 7 (0x36) must match before the big-endian short at offsets 4
		// and 5 becomes resultCode.
		if (responseContent[6] == 0x00 && responseContent[7] == 0x36) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}
}
