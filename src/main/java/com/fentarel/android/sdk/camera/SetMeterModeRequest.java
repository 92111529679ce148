/*
 * Sends a metering mode as one byte under command id 0x13 and reads the result code from the
 * reply; getCameraMode returns the mode as it was passed in.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置测光模式
 *
 */
public class SetMeterModeRequest extends BaseCamRequest{
	/**测光模式*/
	private int cameraMode = 0;
	
	/**
	 * 构造函数
	 * @param cameraMode
	 */
	public SetMeterModeRequest(int cameraMode){
		this.cameraMode = cameraMode;
	}

	@Override
	protected void setMsgLen() {
		// Gives an 8-byte command; createRequest writes the length byte as the literal 0x03, which
		// must stay equal to this.
		msgLen = 3;
	}
	
	
	/**
	 * 格式；
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---测光模式---|---checksum---|
	 */
	protected void createRequest(){
		// Writes indices 0 to 7 in order and fills the buffer; the mode keeps only its low 8 bits.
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
		command[(byte)index++] = 0x13;
		/*设置数值*/
		command[(byte)index++] = (byte)cameraMode;
	}

	@Override
	protected void parseResponse() {
		// resultCode changes only when reply byte 7 is 0x13.
		if ((responseContent[7] == (byte) 0x13)){
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}


	public int getCameraMode() {
		return cameraMode;
	}
}
