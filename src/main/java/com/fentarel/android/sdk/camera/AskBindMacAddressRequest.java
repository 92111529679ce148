/*
 * Sends the phone's MAC address as text under command ID 0x30, taking the address from SystemUtil
 * at construction, and reads a 16-bit result code from a matching reply.
 */
package com.fentarel.android.sdk.camera;

import android.content.Context;
import android.text.TextUtils;

import com.fentarel.android.sdk.util.SystemUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AskBindMacAddressRequest extends BaseCamRequest {

	/**
	 * 17 bytes fit a colon-separated MAC string, and unfilled bytes stay zero, so an empty address
	 * sends 17 zero bytes.
	 */
	private byte[] macBytes = new byte[17];

	public AskBindMacAddressRequest(Context context) {
		String macAddr = SystemUtil.getSystemMacAddress(context);
		if (!TextUtils.isEmpty(macAddr)) {
			byte[] addrBytes = macAddr.getBytes();
			System.arraycopy(addrBytes, 0, macBytes, 0, addrBytes.length);
		}
	}

	@Override
	protected void setMsgLen() {
		// 19 is the 17 address bytes plus two, giving a 24-byte command with the address at
		// offsets 7 to 23.
		this.msgLen = 19;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = senderId;
		command[2] = 0;
		command[5] = 0;
		command[6] = 0x30;// 指令ID
		System.arraycopy(macBytes, 0, command, 7, macBytes.length);

	}

	@Override
	protected void parseResponse() {
		if (responseContent[6] == 0 && responseContent[7] == 0x30) {
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = (int) buffer.getShort(4);
		}

	}

}
