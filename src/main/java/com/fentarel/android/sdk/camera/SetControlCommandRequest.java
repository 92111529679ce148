/*
 * Packs seven stick, throttle and battery values into a 19-byte payload at construction and sends
 * it under command id 0x2E. Unlike the other requests here, the payload is little-endian.
 * parseResponse does nothing, so this class never sets resultCode.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置控制命令类
 */
public class SetControlCommandRequest extends BaseCamRequest{
	
	/**具体数值*/
	private byte[] commandData = new byte[19];
	
	/**
	 * 构造函数
	 * @param leftSwing
	 * @param yawSwing
	 * @param throttleSwing
	 * @param rightSwing
	 * @param pitchSwing
	 * @param rollSwing
	 * @param battery
	 */
	public SetControlCommandRequest(int leftSwing, int yawSwing, float throttleSwing, int rightSwing, int pitchSwing, int rollSwing, int battery){
		// Layout: ints at 0 and 4, a float at 8, shorts at 12, 14 and 16, and one byte at 18; the
		// shorts and the byte keep only their low bits, so a rightSwing of 70000 is sent as 4464.
		ByteBuffer byteBuffer = ByteBuffer.wrap(commandData);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.putInt(0, leftSwing);
		byteBuffer.putInt(4, yawSwing);
		byteBuffer.putFloat(8, throttleSwing);
		byteBuffer.putShort(12, (short)rightSwing);
		byteBuffer.putShort(14, (short)pitchSwing);
		byteBuffer.putShort(16, (short)rollSwing);
		byteBuffer.put(18, (byte)battery);
	}

	@Override
	protected void setMsgLen() {
		// 21 is the 19 payload bytes plus 2, giving a 26-byte command whose indices 7 to 25 take
		// commandData.
		msgLen = 21;
	}
	
	/**
	 * 格式：
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0--0--0---|---cmd id---|---control command---|---checksum---|
	 */	
	@Override
	protected void createRequest() {
		int index = 0;
		command = new byte[msgLen + 5];
		// 长度
		command[(byte)index++] = (byte)msgLen;
		// 接收者ID
		command[(byte)index++] = (byte)senderId;
		// 应答码
		command[(byte)index++] = (byte)0x00;
		// 发出命令ID
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		// 命令ID
		command[(byte)index++] = (byte)0x2E;
		// 数据
		System.arraycopy(commandData, 0, command, 7, commandData.length);
	}

	@Override
	protected void parseResponse() {
		
	}
}
