/*
 * Sends a nine-byte message of type 0x05 with selector 2 and maps the status byte of the reply
 * into resultCode.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

/**
 * 询问 autopilot 固件是否可以开始传输
 *
 */
public class CGO3PlusQueryAutopilotFileRequest extends CGO3PlusRequest {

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
		command[6] = 0x05;					// message type
		command[7] = 2;  	// autopilot

		command[8] = 0; 			// crc
	}

	@Override
	protected void parseResponse() {
		
		if(responseContent.length>0){
			// A byte 8 of 0xf0 gives 0 and 0xff gives 1; any other value, or an empty reply,
			// leaves resultCode as it was.
			if(responseContent[8] == (byte)0xf0){
				resultCode = 0;
			} else if(responseContent[8] == (byte)0xff){
				resultCode = 1;
			}
		}
	}

}
