/*
 * Sends a manual white balance value as a big-endian short under command id 0x25 and reads the
 * result code from the reply; getManualWBValue returns the value as it was passed in.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置手动白平衡类
 */
public class SetManualWBRequest extends BaseCamRequest{

	/** 设置的值  */
	private int manualWBValue = 0;
	
	/*构造函数*/
	public SetManualWBRequest(int manualWBValue){
		this.manualWBValue = manualWBValue;
	}

	@Override
	protected void setMsgLen() {
		// Two payload bytes plus 2, giving the 9-byte buffer whose indices 7 and 8 take the value.
		msgLen = 4;
	}

	/**
	 * 格式：
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---send_id---|---0x00---|---0x00---|---0x00---|---0x25---|---cmd_value---|---check_sum---|
	 */	
	protected void createRequest() {
		/*初始化命令的缓冲区*/
		int index = 0;
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte) index++] = (byte) msgLen;
		/*设置接收者ID*/
		command[(byte) index++] = (byte) senderId;
		/*发出命令ID*/
		command[(byte) index++] = 0x00;
		/*球机命令的ID*/
		command[(byte) index++] = 0x00;
		command[(byte) index++] = 0x00;
		command[(byte) index++] = 0x00;
		/*命令ID*/
		command[(byte) index++] = 0x25;
		/*设置改变值*/
		ByteBuffer byteBuffer = ByteBuffer.wrap(command);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		// For example, 5500 is 0x157C, so byte 7 is 0x15 and byte 8 is 0x7C; values beyond 16 bits
		// keep only their low 16 bits.
		byteBuffer.putShort(7, (short)manualWBValue);

	}

	@Override
	protected void parseResponse() {
		// Only a reply that echoes 0x25 at byte 7 updates resultCode.
		if (responseContent[7] == (byte) 0x25) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}

	}


	public int getManualWBValue() {
		return manualWBValue;
	}
}
