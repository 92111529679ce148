package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

/**
 * 发送 file 头给 autopilot
 * @deprecated
 */
@Deprecated
public class CGO3PlusSendAutopilotFileRequest extends CGO3PlusRequest {
	
	@Override
	protected void setMsgLen() {
		msgLen = 1;
	}

	@Override
	protected void createRequest() {
		command = new byte[8 + msgLen];
		// header
		command[0] = (byte) msgLen;				// msg length
		command[1] = seq;						// seq
		command[2] = (byte) 0x04; // device
		command[3] = 0;
		command[4] = (byte) 0x03; // my app
		command[5] = 0;
		command[6] = 0x09;					// message type
		command[7] = 2;				// 2 for autopilot

		command[8] = 0; 			// crc
	}

	/**
	 * No reply parsing, so resultCode is never set here.
	 */
	@Override
	protected void parseResponse() {
	}

}
