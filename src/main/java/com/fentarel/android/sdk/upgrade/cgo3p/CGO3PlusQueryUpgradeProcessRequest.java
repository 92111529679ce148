/*
 * Polls upgrade progress with a message of type 0x08 and selector 1, and stores byte 8 of the
 * reply as progress. upgradeType and listPosition are only held for the caller, and the
 * no-argument constructor leaves both at 0.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

public class CGO3PlusQueryUpgradeProcessRequest extends CGO3PlusRequest {


	private int upgradeType;

	public CGO3PlusQueryUpgradeProcessRequest(int upgradeType,
                                              int listPosition) {
		super();
		this.upgradeType = upgradeType;
		this.listPosition = listPosition;
	}

	public CGO3PlusQueryUpgradeProcessRequest() {
	}

	public int getUpgradeType() {
		return upgradeType;
	}
	private int listPosition;
	
	public int getListPosition() {
		return listPosition;
	}

	private int progress = 0;
	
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
		command[6] = 0x08;					// message type
		command[7] = 1;								

		command[8] = 0; 			// crc
	}

	@Override
	protected void parseResponse() {
		
		if(responseContent.length>0){
			resultCode = 0;
			// The byte keeps its sign when cast, so 0x64 gives 100, but bytes of 0x80 and above
			// come out negative.
			progress = (int) responseContent[8];
		}
	}
	
	public int getProgress() {
		return progress;
	}

}
