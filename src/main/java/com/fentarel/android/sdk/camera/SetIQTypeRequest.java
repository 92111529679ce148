/*
 * Sends an IQ type as one byte under command id 0x16 and reads the result code from the reply;
 * getIQType returns the type as it was passed in.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置IQ类型数据获取请求类
 */
public class SetIQTypeRequest extends BaseCamRequest{
	
	private int iqType = 0;
	
	/**
	 * 设置IQ类型
	 * @param iqType
	 */
	public SetIQTypeRequest(int iqType) {
		this.iqType = iqType;
	}
	
	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}
	
	/**
     * 格式：
     * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---senderId---|---0x00---|---0x00---|---0x00---|---cmdId---|---type---|---checkSum---|
     */
	@Override
	protected void createRequest() {
		int index = 0;
        command = new byte[msgLen + 5];
        // The literal 0x03 is the length byte and must stay equal to msgLen; the eight writes fill
        // the 8-byte buffer exactly.
        command[(byte)index++] = 0x03;
        command[(byte)index++] = (byte)senderId;
        command[(byte)index++] = (byte)0x00;
        command[(byte)index++] = 0x00;
        command[(byte)index++] = 0x00;
        command[(byte)index++] = 0x00;
        command[(byte)index++] = 0x16; 
        command[(byte)index++] = (byte)iqType;
	}

	public int getIQType() {
		return iqType;
	}
	
	/**
     * 格式：
     * |---0xfc---|---0xfd---|---len---|---code---|---senderId---|---0x00---|---0x00---|---0x00---|---checksum---|
     */
	@Override
	protected void parseResponse() {
		// A reply counts only when byte 7 is 0x16; resultCode is then the big-endian short at 4
		// and 5, so 00 00 gives 0.
		if (responseContent[7] == 0x16) {
			ByteBuffer b = ByteBuffer.wrap(responseContent);
	        b.order(ByteOrder.BIG_ENDIAN);
	        resultCode = (short) b.getShort(4);
		}
	}
}
