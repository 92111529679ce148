/*
 * Wraps caller-supplied bytes in a message of type 0x09 whose body length follows dataLength, and
 * ignores any reply.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

/**
 * @deprecated
 */
@Deprecated
public class CGO3PlusQuerySendFileProcessRequest extends CGO3PlusRequest {

	private byte[] fileData;
	private int dataLength;
	
	@Override
	protected void setMsgLen() {
		msgLen = dataLength;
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
		
		// The payload fills indices 7 to 6 + dataLength, so data must hold at least dataLength
		// bytes; with dataLength 3 the frame is 11 bytes long and index 10 is the trailing zero.
		System.arraycopy(fileData, 0, command, 7, dataLength);

		command[msgLen+7] = 0; 			// crc
	}
	
	public CGO3PlusQuerySendFileProcessRequest(byte[] data, int dataLength) {
		this.fileData = data;
		this.dataLength = dataLength;
	}

	@Override
	protected void parseResponse() {
	}

}
