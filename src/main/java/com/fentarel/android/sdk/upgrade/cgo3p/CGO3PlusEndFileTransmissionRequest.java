/*
 * Builds a fixed twelve-byte message of type 0x09 that carries a four-byte payload, and reads
 * nothing back because parseResponse is empty.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

public class CGO3PlusEndFileTransmissionRequest extends CGO3PlusRequest {


	@Override
	protected void setMsgLen() {
		msgLen = 4;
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
		// Bytes 7 to 10 are the four payload bytes counted by msgLen, and byte 11 is the trailing
		// slot, left at 0.
		command[7] = 111;//send over
		command[8] = 118;
		command[9] = 101;
		command[10] = 114;
		command[11] = 0;
	}

	@Override
	protected void parseResponse() {

	}
}
