/*
 * Sends a name string as raw bytes under command id 0x1D and reads the result code from the reply.
 * The payload length varies, so msgLen is derived from the encoded name and then sizes the buffer
 * in createRequest.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置DroneName类
 *
 */
public class SetDroneNameRequest extends BaseCamRequest{
	
	/**发送的字符串DroneName*/
	private byte[] droneName = new byte[5];
	
	/*构造函数*/
	public SetDroneNameRequest(String name){
		// Encodes with the platform default charset and replaces the 5-byte default; a null name
		// throws NullPointerException here.
		droneName = name.getBytes();
	}

	@Override
	protected void setMsgLen() {
		// Adds 2 to the name's byte count, so "Drone" gives 7 and a 12-byte command; from 254
		// bytes on, the length byte at index 0 keeps only the low 8 bits.
		msgLen = droneName.length + 2;
	}

	/**
	 * 格式：
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---DroneName---|---checksum---|
	 */	
	protected void createRequest(){
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		// reserve
		command[(byte)index++] = (byte)0x00;
		/*球机命令的ID*/
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		/*命令ID*/
		command[(byte)index++] = (byte)0x1D;
		/*设置DroneName*/
		System.arraycopy(droneName, 0, command, 7, droneName.length);
	}

	/**
	 * 返回值格式：
	 * |---0xfc---|---0xfd---|---len---|---resp code---|---sender id---|---0x00---|---0x00---|---0x00---|---checksum---|
	 */
	@Override
	protected void parseResponse() {
		if (responseContent[7] == 0x1D) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}
}
