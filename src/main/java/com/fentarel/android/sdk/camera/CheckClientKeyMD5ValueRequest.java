/*
 * Sends a 32-byte MD5 value to the camera under command ID 0x42 and reads back a 16-bit result
 * code.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CheckClientKeyMD5ValueRequest extends BaseCamRequest {

	private byte[] md5Value;

	/**
	 * 检测客户号码的MD5值是否正确
	 * 
	 * @param md5Value
	 *            长度为32个字节的MD5值
	 */
	public CheckClientKeyMD5ValueRequest(byte[] md5Value) {
		if (md5Value == null) {
			throw new IllegalArgumentException("Error! argus can not be null!");
		}
		if (md5Value.length != 32) {
			throw new IllegalArgumentException(
					"Error! argus's length is 32!");
		}
		// The array is kept as given, not copied, so later changes by the caller reach the
		// command.
		this.md5Value = md5Value;
	}

	@Override
	protected void setMsgLen() {
		// 34 is the 32 MD5 bytes plus two, giving a 39-byte command with the value at offsets 7 to
		// 38.
		this.msgLen = 34;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = senderId;
		command[2] = 0;
		command[5] = 0;
		command[6] = (byte) 0x42;// cmd id
		System.arraycopy(md5Value, 0, command, 7, md5Value.length);
	}

	@Override
	protected void parseResponse() {
		if (responseContent[6] == 0 && responseContent[7] == (byte) 0x42) {
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = (int) buffer.getShort(4);
		}
	}

}
